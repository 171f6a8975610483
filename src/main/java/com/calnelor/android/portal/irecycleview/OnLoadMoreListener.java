package com.calnelor.android.portal.irecycleview;

/**
 * Told when the list has been scrolled to its last row.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
