package com.calnelor.android.portal.irecycleview;

/**
 * Told when the list is pulled down far enough, or setRefreshing(true) is called.
 */
public interface OnRefreshListener {
    void onRefresh();
}
