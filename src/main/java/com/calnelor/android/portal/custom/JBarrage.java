/*
 * Scrolls a vertical strip of adapter views upward one step per interval, then pads it with blank
 * space and hides itself. init must run once first: it sizes the view and adds the strip, which
 * starts with a full-height spacer. start drives a CountDownTimer. Each tick appends one view and
 * animates the scroll toward the strip's bottom. All touches are swallowed, so only the animation
 * scrolls.
 */
package com.calnelor.android.portal.custom;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 弹幕控件
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class JBarrage extends ScrollView {

	/** 结尾View个数，4表示结尾有3个View的空间, 最后一屏的View（除了Adapter的最后一个View），只有1个View */
	private int tailCount = 4;
	/** 每一次滚动过程的时长 */
	private long barrageDuring = 1800;
	/** 动画的主容器 */
	private LinearLayout linearLayout;
	private BaseAdapter baseAdapter;

	public JBarrage(Context context) {
		this(context, null);
	}

	public JBarrage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JBarrage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	/** 设置Adapter对象 */
	public void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

	public long getBarrageDuring() {
		return barrageDuring;
	}

	/** 设置弹幕动画的每一次滚动过程的时长 */
	public void setBarrageDuring(long barrageDuring) {
		this.barrageDuring = barrageDuring;
	}

	public int getTailCount() {
		return tailCount;
	}

	/** 设置弹幕结尾View个数 */
	public void setTailCount(int tailCount) {
		this.tailCount = tailCount;
	}

	/** 初始化View的大小，必需调用 */
	public void init(int width, int height) {
		// Needs layout params already set, as when inflated or added to a parent.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		this.setLayoutParams(layoutParams);
		// A ScrollView takes one direct child, so a second init call throws.
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(getOccupiedView(width, height));
		addView(linearLayout);
	}

	/** 开始滚动解析 */
	public void start() {
		setVisibility(VISIBLE);
		// With no adapter or an empty one, nothing is scheduled, but the view still becomes
		// visible.
		if (baseAdapter != null && baseAdapter.getCount() > 0) {
			// Example: 5 items with tailCount 4 gives sumCount 10, an 18000 ms timer ticking every
			// 1800 ms. tailCount must be at least 2, because the tail view height is divided by
			// tailCount - 1.
			final int sumCount = baseAdapter.getCount() + tailCount + 1;
			long millisInFuture = sumCount * barrageDuring;
			long countDownInterval = barrageDuring;
			new CountDownTimer(millisInFuture, countDownInterval) {
				private int count = 0;

				@Override
				public void onTick(long millisUntilFinished) {
					// The bound equals the adapter count. In the example, ticks 0..4 append items
					// with no convertView, and ticks 5..9 append blank views one third of the
					// view's height.
					if (count < sumCount - tailCount - 1) {
						// 尝试尾部有4个View空间
						// 最后一屏的View剩下4个以上，就会把BaseAdatper中的View显示
						linearLayout.addView(baseAdapter.getView(count, null, null));
					} else if (count < sumCount) {
						// 尝试最后一屏的View只剩下1个时，尾部只有3个View空间
						// 因为最后一屏的View剩下4个以下，尾部就全部都是自定义的空白View了，而不是BaseAdatper中的View
						linearLayout.addView(getOccupiedView(getMeasuredWidth(),
								getMeasuredHeight() / (tailCount - 1)));
					}
					// ScrollView clamps this target to the largest scroll its content allows.
					int endY = linearLayout.getMeasuredHeight();
					int startY = JBarrage.this.getScrollY();
					ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, endY);
					valueAnimator.setDuration(barrageDuring);
					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int scrollY = (Integer) valueAnimator.getAnimatedValue();
							scrollTo(0, scrollY);
						}
					});
					valueAnimator.start();
					count++;
				}

				@Override
				public void onFinish() {
					// The strip is never cleared, so a later start appends after the old views.
					setVisibility(GONE);
				}
			}.start();
		}
	}

	/**
	 * Empty spacer of the given pixel size, used for the leading gap and the tail.
	 */
	private View getOccupiedView(int width, int height) {
		View view = new View(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		view.setLayoutParams(layoutParams);
		return view;
	}

	// 拦截并消费所有手势事件，弹幕只能由动画滚动，用户无法手动滑动
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
