/*
 * Draws four thin bars side by side in a horizontal LinearLayout and animates them like a volume
 * meter. startAnimation gives each bar a vertical scale to a random height that plays out and
 * back, staggered by bar. Each animation's end listener starts a fresh random one, so the bars
 * keep moving until stopAnimation detaches the listeners and clears them. The bars have no
 * background until setColor fills them.
 */
package com.calnelor.android.portal.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;
import java.util.List;

public class VolumeAnimationView extends LinearLayout {

    private static final String TAG = VolumeAnimationView.class.getSimpleName();

    /**
     * Bar width and height are in dp and converted in initView; VIEW_MARGIN is applied as raw
     * pixels.
     */
    private static final int VIEW_WIDTH = 4;
    private static final int VIEW_HEIGHT = 9;
    private static final int VIEW_MARGIN = 4;
    private static final int VIEW_COUNT = 4;
    private static final int ANIMATION_DURATION = 500;

    private List<View> mViewList;

    public VolumeAnimationView(Context context) {
        super(context);
        initView();
    }

    public VolumeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VolumeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Log.d(TAG, "initView");
        setOrientation(LinearLayout.HORIZONTAL);
        mViewList = new ArrayList<>();
        for (int i = 0; i < VIEW_COUNT; i++) {
            View view = new View(getContext());
            LayoutParams params = new LayoutParams(YKUtil.dip2px(getContext(), VIEW_WIDTH),
                    YKUtil.dip2px(getContext(), VIEW_HEIGHT));
            // Margins go only between bars, so the first bar sits flush left and the row is four
            // bars plus three gaps wide.
            if (i != 0) {
                params.leftMargin = VIEW_MARGIN;
            }
            view.setLayoutParams(params);
            addView(view);
            mViewList.add(view);
        }
    }

    public void startAnimation() {
        for (int i = 0; i < VIEW_COUNT; i++) {
            final View view = mViewList.get(i);
            // Clears any running animation, so repeated calls restart the bars rather than stack
            // animations.
            view.clearAnimation();
            Animation animation = getRandomAnimation(i);
            // Bar i waits i*100 ms (0, 100, 200 and 300 ms); only this first round is staggered,
            // and chained rounds start at once.
            animation.setStartOffset(i * 100);
            view.setAnimation(animation);
            animation.start();
        }
    }

    public void stopAnimation() {
        for (View view : mViewList) {
            Animation animation = view.getAnimation();
            if (animation != null) {
                // Detaching the listener first keeps onAnimationEnd, which clearAnimation can
                // trigger, from chaining a new animation.
                animation.setAnimationListener(null);
            }
            view.clearAnimation();
        }
    }

    public void setColor(int color) {
        for (View view : mViewList) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * 获取随机动画
     */
    private Animation getRandomAnimation(final int index) {
        float scale = getRandonFloat();
        // Width stays at 1 and height goes from 1 to scale, pivoting on the bottom edge. The base
        // stays put and the top moves; a scale of 0.3 shows the bar at 30% height.
        Animation animation = new ScaleAnimation(1, 1, 1, scale, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        // One repeat in REVERSE mode plays shrink then grow back, 1000 ms in all, before
        // onAnimationEnd fires.
        animation.setRepeatCount(1);
        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Chains the next round for the same bar with a new random height; the captured
                // index keeps each bar on its own chain.
                mViewList.get(index).startAnimation(getRandomAnimation(index));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * 随机倍数
     */
    private float getRandonFloat() {
        // Math.random returns a value in [0, 1), so a bar can shrink to nearly nothing but never
        // grows past full height.
        return (float) Math.random();
    }

}
