package com.calnelor.android.portal.irecycleview;

/**
 * A refresh header that follows the pull of an IRecyclerView.
 */
public interface RefreshTrigger {

    /**
     * A pull begins. headerHeight is the height at which a release starts the refresh.
     */
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    /**
     * The header is now moved pixels tall.
     */
    void onMove(boolean isComplete, boolean automatic, int moved);

    void onRelease();

    /**
     * The refresh is running.
     */
    void onRefresh();

    /**
     * The refresh has ended; the header is going back.
     */
    void onComplete();

    /**
     * The header is hidden again.
     */
    void onReset();
}
