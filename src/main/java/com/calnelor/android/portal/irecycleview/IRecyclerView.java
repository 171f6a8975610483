/*
 * Keeps one status field (default, swiping or refreshing) that gates touch handling, the start of
 * a refresh and load-more checks. A downward drag at the top grows the refresh header row by
 * writing its layout height directly. Releasing either starts a refresh or animates the header
 * back, and a ValueAnimator drives every height change the finger does not make. WrapperAdapter
 * serves the four single-instance container views as fixed rows and forwards the rest to the
 * caller's adapter with positions shifted by two. Containers are built lazily by their getters and
 * must exist before the wrapper creates rows, which setIAdapter ensures.
 */
package com.calnelor.android.portal.irecycleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.irecycleview.header.ClassicRefreshHeaderView;

import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The rows of the adapter given to setIAdapter
 * are framed by, from the top: the refresh header, the header container (addHeaderView), and at
 * the bottom the footer container (addFooterView) and the load-more footer.
 * Pulling the list down at its top past the header's height, or setRefreshing(true), starts a
 * refresh and calls OnRefreshListener.onRefresh(); setRefreshing(false) ends it. Coming to rest
 * on the last row calls OnLoadMoreListener.onLoadMore().
 */
public class IRecyclerView extends RecyclerView {

    /**
     * Only one status holds at a time. SWIPING means the finger is resizing the header. REFRESHING
     * stops touches from resizing it and blocks load-more until setRefreshing(false).
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING = 1;
    private static final int STATUS_REFRESHING = 2;

    /**
     * The header grows by half of the finger's move.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds for every header height animation, both to the trigger height and back to zero.
     */
    private static final int ANIMATION_DURATION = 300;

    private int mStatus = STATUS_DEFAULT;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private FrameLayout mRefreshHeaderContainer;
    private ClassicRefreshHeaderView mRefreshHeaderView;
    private LinearLayout mHeaderViewContainer;
    private LinearLayout mFooterViewContainer;
    private FrameLayout mLoadMoreFooterContainer;
    private LoadMoreFooterView mLoadMoreFooterView;

    /**
     * Natural height of the refresh header view, measured once by getRefreshHeaderHeight; 0 means
     * not measured yet.
     */
    private int mRefreshHeaderHeight;
    private ValueAnimator mAnimator;
    /**
     * Finger Y at the last handled event. It is set on DOWN in both touch methods and nudged
     * during a pull to carry rounding remainders.
     */
    private float mLastY;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load-more is checked only when scrolling stops, not on each scrolled pixel.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Shows the adapter's rows inside the refresh header, header, footer and load-more rows.
     */
    public void setIAdapter(Adapter adapter) {
        // The wrapper hands these container fields straight out as rows, so all four must exist
        // before the adapter is set.
        ensureRefreshHeaderContainer();
        getHeaderContainer();
        getFooterContainer();
        getLoadMoreFooterView();
        setAdapter(new WrapperAdapter(adapter));
    }

    public ViewGroup getHeaderContainer() {
        if (mHeaderViewContainer == null) {
            mHeaderViewContainer = new LinearLayout(getContext());
            mHeaderViewContainer.setOrientation(LinearLayout.VERTICAL);
            mHeaderViewContainer.setLayoutParams(rowParams(ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mHeaderViewContainer;
    }

    public ViewGroup getFooterContainer() {
        if (mFooterViewContainer == null) {
            mFooterViewContainer = new LinearLayout(getContext());
            mFooterViewContainer.setOrientation(LinearLayout.VERTICAL);
            mFooterViewContainer.setLayoutParams(rowParams(ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mFooterViewContainer;
    }

    public void addHeaderView(View headerView) {
        getHeaderContainer().addView(headerView);
    }

    public void addFooterView(View footerView) {
        getFooterContainer().addView(footerView);
    }

    public View getLoadMoreFooterView() {
        if (mLoadMoreFooterView == null) {
            mLoadMoreFooterContainer = new FrameLayout(getContext());
            mLoadMoreFooterContainer.setLayoutParams(rowParams(ViewGroup.LayoutParams.WRAP_CONTENT));
            mLoadMoreFooterView = new LoadMoreFooterView(getContext());
            mLoadMoreFooterContainer.addView(mLoadMoreFooterView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mLoadMoreFooterView;
    }

    /**
     * true shows the refresh header and calls OnRefreshListener.onRefresh(), unless a refresh is
     * already running; false ends a running refresh and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mStatus != STATUS_REFRESHING) {
                ensureRefreshHeaderContainer();
                // The header gets its own natural height both as the trigger height and as the
                // final height.
                mRefreshHeaderView.onStart(true, getRefreshHeaderHeight(), getRefreshHeaderHeight());
                startRefresh();
            }
        } else if (mStatus == STATUS_REFRESHING) {
            // Status is reset before the animation, so a new pull or setRefreshing(true) may begin
            // while the header is still sliding back.
            mStatus = STATUS_DEFAULT;
            mRefreshHeaderView.onComplete();
            animateRefreshHeader(0, true);
        }
    }

    private void startRefresh() {
        // Status is set before the listener runs. A setRefreshing(true) made inside onRefresh is
        // therefore ignored, and a setRefreshing(false) made inside it ends the refresh at once by
        // replacing the animation started below.
        mStatus = STATUS_REFRESHING;
        mRefreshHeaderView.onRefresh();
        animateRefreshHeader(getRefreshHeaderHeight(), false);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A child that takes the DOWN keeps it from onTouchEvent, so the start point is
            // recorded here as well; otherwise the first MOVE would measure from a stale Y.
            mLastY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Before setIAdapter there is no header, and during a refresh drags only scroll the list.
        if (mRefreshHeaderContainer == null || mStatus == STATUS_REFRESHING) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                int height = mRefreshHeaderContainer.getLayoutParams().height;
                // A pull starts only on a downward move while the header row is at the top; upward
                // moves and moves mid-list fall through to normal scrolling.
                if (mStatus == STATUS_DEFAULT && dy > 0 && isAtTop()) {
                    mStatus = STATUS_SWIPING;
                    cancelAnimation();
                    mRefreshHeaderView.onStart(false, getRefreshHeaderHeight(), getRefreshHeaderHeight());
                }
                if (mStatus == STATUS_SWIPING) {
                    // Example: with the header at 40 px and dy 3, pulled is 41.5 and newHeight 41.
                    // mLastY then drops by 3 - 1/0.5 = 1, so the lost half pixel comes back in the
                    // next dy.
                    float pulled = height + dy * DRAG_RATE;
                    int newHeight = Math.max(0, (int) pulled);
                    setRefreshHeaderHeight(newHeight);
                    if (pulled > 0) {
                        mLastY -= dy - (newHeight - height) / DRAG_RATE;
                        mRefreshHeaderView.onMove(false, false, newHeight);
                        // Consuming the move keeps RecyclerView from scrolling while the header
                        // grows.
                        return true;
                    }
                    // Pushed back above the top: the list scrolls again.
                    mStatus = STATUS_DEFAULT;
                    mRefreshHeaderView.onReset();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == STATUS_SWIPING) {
                    mRefreshHeaderView.onRelease();
                    // A release taller than the natural header height starts the refresh, and the
                    // header animates back to exactly that height; anything shorter slides to 0
                    // and resets.
                    if (mRefreshHeaderContainer.getLayoutParams().height > getRefreshHeaderHeight()) {
                        startRefresh();
                    } else {
                        mStatus = STATUS_DEFAULT;
                        animateRefreshHeader(0, true);
                    }
                    // The release is consumed here, so RecyclerView does not act on it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * True when the refresh header row is laid out at the top, i.e. the list shows its first row.
     */
    private boolean isAtTop() {
        // Once the row is scrolled out and removed from the list, its parent is no longer this
        // view and the check fails.
        return mRefreshHeaderContainer.getParent() == this && mRefreshHeaderContainer.getTop() >= getPaddingTop();
    }

    private void checkLoadMore() {
        // No load-more during a pull or a refresh.
        if (mOnLoadMoreListener == null || mStatus != STATUS_DEFAULT || getAdapter() == null) {
            return;
        }
        // Takes the highest adapter position among the laid-out children; children being removed
        // report NO_POSITION, which max passes over. With 10 inner rows the wrapper has 14, so
        // onLoadMore fires on each idle stop while position 13, the load-more footer, is on
        // screen.
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        if (last != NO_POSITION && last == getAdapter().getItemCount() - 1) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private void ensureRefreshHeaderContainer() {
        if (mRefreshHeaderContainer == null) {
            mRefreshHeaderContainer = new FrameLayout(getContext());
            // Starts at height 0, so the header stays hidden until a pull or refresh grows it. The
            // header view is pinned to the container's bottom, so its lower edge is revealed
            // first.
            mRefreshHeaderContainer.setLayoutParams(rowParams(0));
            mRefreshHeaderView = new ClassicRefreshHeaderView(getContext());
            mRefreshHeaderContainer.addView(mRefreshHeaderView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private int getRefreshHeaderHeight() {
        if (mRefreshHeaderHeight == 0) {
            // Measured unconstrained, so the result is the header's own wrap height whatever the
            // list's size; a result of 0 is measured again on the next call.
            mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRefreshHeaderHeight = mRefreshHeaderView.getMeasuredHeight();
        }
        return mRefreshHeaderHeight;
    }

    private void setRefreshHeaderHeight(int height) {
        mRefreshHeaderContainer.getLayoutParams().height = height;
        // The row's height lives only in its layout params, so the new value takes effect on the
        // next layout pass.
        mRefreshHeaderContainer.requestLayout();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            // Listeners are removed first because cancel() also fires onAnimationEnd, which would
            // otherwise reset the header in the middle of a new pull or refresh.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Moves the refresh header to the given height; reset tells the header it is hidden at the end.
     */
    private void animateRefreshHeader(int to, final boolean reset) {
        cancelAnimation();
        // Starts from the current height, so an interrupted animation continues from wherever the
        // finger or the last animation left it.
        mAnimator = ValueAnimator.ofInt(mRefreshHeaderContainer.getLayoutParams().height, to);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRefreshHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (reset) {
                    mRefreshHeaderView.onReset();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Layout params of a fixed row; in a staggered grid it spans all columns.
     */
    private ViewGroup.LayoutParams rowParams(int height) {
        // Chosen from the layout manager present at call time. onCreateViewHolder calls this
        // again, so containers built before setLayoutManager still get the right type.
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setFullSpan(true);
            return params;
        }
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the four fixed rows around the rows of the given adapter: positions 0 and 1 are the
     * refresh header and the header container, the last two the footer container and the
     * load-more footer.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {

        /**
         * Four adjacent values at the bottom of the int range mark the fixed rows; the inner
         * adapter's view types must avoid them, or its rows would be taken for fixed rows.
         */
        private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
        private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;

        private final Adapter mAdapter;

        WrapperAdapter(Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner positions are offset by the two leading fixed rows; for example, inner
                    // row 3 is wrapper row 5.
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 2, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 2, toPosition + 2);
                }
            });
        }

        private boolean isFixedType(int viewType) {
            return viewType >= TYPE_REFRESH_HEADER && viewType <= TYPE_LOAD_MORE_FOOTER;
        }

        @Override
        public int getItemCount() {
            // Always four more than the inner count, so an empty inner adapter still yields the
            // four fixed rows at positions 0, 1, 2 and 3.
            return mAdapter.getItemCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 2) {
                return TYPE_FOOTER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row;
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    // Each fixed row is one long-lived view, so at most one holder per type wraps
                    // it and it is never inflated again.
                    row = mRefreshHeaderContainer;
                    break;
                case TYPE_HEADER:
                    row = mHeaderViewContainer;
                    break;
                case TYPE_FOOTER:
                    row = mFooterViewContainer;
                    break;
                case TYPE_LOAD_MORE_FOOTER:
                    row = mLoadMoreFooterContainer;
                    break;
                default:
                    return mAdapter.onCreateViewHolder(parent, viewType);
            }
            // Keeps the current height, which for the refresh header is 0 or the pulled height,
            // but rebuilds the params for the current layout manager.
            row.setLayoutParams(rowParams(row.getLayoutParams().height));
            return new FixedViewHolder(row);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows have no data to bind; inner rows get their position shifted back by two.
            if (!isFixedType(holder.getItemViewType())) {
                mAdapter.onBindViewHolder(holder, position - 2);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isFixedType(holder.getItemViewType())) {
                mAdapter.onBindViewHolder(holder, position - 2, payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // The inner adapter never created a FixedViewHolder, so lifecycle callbacks reach it
            // only for its own holders.
            if (!isFixedType(holder.getItemViewType())) {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isFixedType(holder.getItemViewType())) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isFixedType(holder.getItemViewType())) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }
}
