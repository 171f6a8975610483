/*
 * ViewPager that advances one page every mDelayMillis while its window is visible. The interval is
 * the styleable value at index 0, with a default of 3000 ms. start creates a Handler whose
 * messages each scroll once and reschedule themselves; stop removes the pending message and drops
 * the Handler. A non-null handler therefore marks the loop as running. Touch down and dragging
 * stop the loop, while touch up, cancel and scroll idle call start again. Hiding the window also
 * stops it, and start does nothing unless isVisiable is true.
 */
package com.calnelor.android.portal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calnelor.android.portal.R;

/**
 * 无限轮播ViewPager
 */
public class InfiniteViewPager extends ViewPager {

    /**
     * Null means no loop is scheduled; start relies on this to avoid running two loops.
     */
    Handler handler;
    //轮播间隔时间3000ms，3秒轮播
    private static final int DEFAULT_INTERVAL = 3000;
    //默认轮播循环次数
    public static final int DEFAULT_LOOPS_COUNT = 1000;

    private int mDelayMillis = DEFAULT_INTERVAL;

    /**
     * False until onWindowVisibilityChanged sees VISIBLE; start refuses to schedule while it is
     * false.
     */
    public boolean isVisiable;

    public InfiniteViewPager(Context context) {
        this(context, null);
    }

    public InfiniteViewPager(Context context, AttributeSet t) {
        super(context, t);
        TypedArray array = context.obtainStyledAttributes(t,
                R.styleable.InfiniteViewPager, 0, 0);
        try {
            // If the attribute is absent, the 3000 ms default is kept.
            mDelayMillis = array.getInt(0, DEFAULT_INTERVAL);
        } finally {
            // Recycled in finally, so the array is returned even if reading fails.
            array.recycle();
        }
        // isVisiable is still false at construction, so this start schedules nothing.
        // Auto-scrolling begins only on a later start call after the window is visible.
        init();
    }

    /**
     * 引用曝光类
     * @param listener {@link com.calnelor.android.portal.widget.InfiniteViewPager.OnViewVisibilityChanedListener}
     */
    public void setViewVisibilityListener(OnViewVisibilityChanedListener listener) {
        this.listener = listener;
    }

    /**
     * 曝光监听类
     */
    public interface OnViewVisibilityChanedListener {
        void onVisibily(int isShow);
    }

    public OnViewVisibilityChanedListener listener;

    /**
     * 无限轮播ViewPager初始化
     */
    private void init() {
        //开始进行轮播
        start();
    }

    /**
     * 重写ViewPage的dispatchTouchEvent，进行手动滑动和定时移动viewpage期间的锁定，以免出现意外情况
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The loop pauses while a finger is down; up or cancel restarts it, subject to the
        // visibility flag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stop();
        } else if ((ev.getAction() == MotionEvent.ACTION_UP) || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            start();
        }
        // Any exception from normal dispatch is reported as an unconsumed event.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 停止轮播
     */
    public void stop() {
        if (handler != null) {
            // Only messages with what 0 are queued, so this cancels the next tick; nulling the
            // field lets start build a fresh Handler.
            handler.removeMessages(0);
        }
        handler = null;
    }

    /**
     * 开始轮播
     */
    public void start() {
        // The null check keeps one loop. For example, a touch-up and the idle state that follows
        // both call start, but only the first schedules a message.
        if (isVisiable && handler == null) {
            handler = new Handler() {
                // Each tick advances one page, then queues the next tick, so the loop runs until
                // stop removes the message.
                public void handleMessage(android.os.Message msg) {
                    scrollOnce();
                    //循环播放
                    sendMessageDelayed(handler.obtainMessage(0), mDelayMillis);
                }

                ;
            };
            Message msg = handler.obtainMessage(0);
            // The first advance comes after a full interval, not right away.
            handler.sendMessageDelayed(msg, mDelayMillis);
        }
    }

    private void scrollOnce() {
        // With no adapter, or a single page, nothing moves, but the loop keeps ticking.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        // Example with 5 pages: from index 4 the next index is 5, which is not below 5, so it
        // jumps to 0 without animation. Otherwise it slides to the next page.
        int nextIndex = getCurrentItem() + 1;
        int pageCount = getAdapter().getCount();
        if (nextIndex < 0) {
            setCurrentItem(pageCount - 1, false);
        } else if (nextIndex >= pageCount) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(nextIndex, true);
        }
    }

    /**
     * 重写ViewPage的onFinishInflate方法，刚进入的时候就会触发该方法
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Added after inflation so the loop pauses during a user drag and resumes once paging
        // settles.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // SETTLING is ignored; the idle state reached after each automatic scroll calls
                // start, which returns at once while the handler exists.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //开始轮播
                    start();
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    //停止轮播
                    stop();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override

            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * //通过判断Android中view的可见状态
     * @param visibility
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The flag is updated and the loop stops while the window is hidden; the visibility
        // listener decides when it starts again.
        if (visibility == View.VISIBLE) {
            isVisiable = true;
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            isVisiable = false;
            stop();
        }
        // The listener receives the raw constant, VISIBLE, INVISIBLE or GONE, rather than a flag.
        if (listener != null) {
            listener.onVisibily(visibility);
        }

    }
}
