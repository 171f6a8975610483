/*
 * The header's visible height is the height layout parameter of its container. Drags and a
 * ValueAnimator both change that height, and the mPullRefreshing and mPullLoading flags keep a
 * second refresh or load from starting. The footer joins the list on the first setAdapter, or on
 * setPullLoadEnable(true) once an adapter exists. The list listens to its own scrolling and
 * forwards each event to the caller's listener.
 */
package com.calnelor.android.portal.custom.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.android.portal.R;

/**
 * ListView with pull-to-refresh and load-more. Pulling the top of the list down past the header
 * height, or AutoRefresh(), calls IXListViewListener.onRefresh() until stopRefresh(). While
 * load-more is enabled (setPullLoadEnable), coming to rest on the last row or tapping the footer
 * calls onLoadMore() until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The header grows by the finger's move divided by this.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Animation length in milliseconds for opening or closing the header.
	 */
	private static final int SCROLL_DURATION = 400;

	/**
	 * -1 means no touch is being tracked. Raw screen Y is used so the measure does not shift while
	 * the list moves.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private View mHeaderContainer;
	private TextView mHeaderHintView;
	private View mHeaderProgressBar;
	/**
	 * Full header height taken from the layout. Pulling past it arms a refresh, and a running
	 * refresh keeps the header at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;
	private ValueAnimator mAnimator;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private View mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Registered on super so the list reports to this class. The overridden
		// setOnScrollListener only stores the caller's listener for forwarding.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = headerView.findViewById(R.id.xlistview_header_container);
		mHeaderHintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgressBar = headerView.findViewById(R.id.xlistview_header_progressbar);
		// Read from layout params, so the header content needs a fixed height in xlistview_header.
		mHeaderViewHeight = headerView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Load-more starts off and the footer content is hidden.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The load-more footer goes after any footer the screen added itself.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Without an adapter, the footer waits for setAdapter to add it.
			if (!mIsFooterReady && getAdapter() != null) {
				mIsFooterReady = true;
				addFooterView(mFooterView, null, false);
			}
			// Enabling clears any loading state left from before.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * Takes the load-more footer out of the list and stops loading more.
	 */
	public void removeFooterView() {
		// Disabling first hides the footer content and removes its click listener before the
		// footer view leaves the list.
		setPullLoadEnable(false);
		if (mIsFooterReady) {
			mIsFooterReady = false;
			removeFooterView(mFooterView);
		}
	}

	/**
	 * Shows the refreshing header and calls onRefresh(), unless a refresh is running.
	 */
	public void AutoRefresh() {
		if (mPullRefreshing) {
			return;
		}
		// The header opens to full height while onRefresh runs.
		animateHeaderTo(mHeaderViewHeight);
		startRefresh();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The header closes and its hint goes back to the pull text.
			animateHeaderTo(0);
			setHeaderHint(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHintView.setText("正在加载...");
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Load-more is refused during a refresh or while another load runs.
		if (mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderHint(boolean release) {
		mHeaderHintView.setText(release ? "松开刷新数据" : "下拉刷新");
		mHeaderProgressBar.setVisibility(View.INVISIBLE);
	}

	private void setFooterLoading(boolean loading) {
		mFooterHintView.setText(loading ? "正在加载..." : "查看更多");
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private int getVisibleHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		// Clamped at 0 so pushing up never gives a negative height.
		mHeaderContainer.getLayoutParams().height = Math.max(0, height);
		mHeaderContainer.requestLayout();
	}

	private void animateHeaderTo(int height) {
		// Cancelling first stops two animations from fighting over the height.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(getVisibleHeaderHeight(), height);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger only at the top of the list and outside a refresh.
			// Once partly open, upward moves shrink it as well.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				// For example, a 90 px downward move adds 90 / 1.8 = 50 px of header.
				setVisibleHeaderHeight((int) (getVisibleHeaderHeight() + deltaY / OFFSET_RADIO));
				setHeaderHint(getVisibleHeaderHeight() > mHeaderViewHeight);
				// Keeps the growing header at the top.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeaderHeight() > 0) {
				// Released past full height, the header settles at full height and a refresh
				// starts; otherwise it collapses to 0.
				if (getVisibleHeaderHeight() > mHeaderViewHeight) {
					animateHeaderTo(mHeaderViewHeight);
					startRefresh();
				} else {
					animateHeaderTo(0);
				}
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer rows, so the list must come to rest with the footer
		// row as the last visible one.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		// The caller's listener still gets every scroll-state change after the load-more check.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
