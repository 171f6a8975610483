/*
 * A FrameLayout that inflates one layout whose loading view shows only in the LOADING status.
 * setStatus is the only method that changes the status field, and it sets the view's visibility in
 * the same step. The constructor starts in GONE, so canLoadMore is true until LOADING is set.
 */
package com.calnelor.android.portal.irecycleview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calnelor.android.portal.R;

/**
 * Last row of an IRecyclerView: shows a spinner while the next page loads, and nothing otherwise.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING
    }

    private Status mStatus;
    private View mLoadingView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_irecyclerview_load_more_footer_view, this);
        mLoadingView = findViewById(R.id.loadingView);
        setStatus(Status.GONE);
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        mLoadingView.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
    }

    /**
     * True while no page is loading.
     */
    public boolean canLoadMore() {
        return mStatus == Status.GONE;
    }
}
