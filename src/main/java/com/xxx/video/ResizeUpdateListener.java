/*
 * Animates a container's size by interpolating in a straight line between start and end dimensions
 * on every animator frame.
 */
package com.xxx.video;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Steps the container from its start size to the end size as the animator runs from 0 to 100.
 */
final class ResizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private ViewGroup parent;
    private int startHeight;
    private int endHeight;
    private int startWidth;
    private int endWidth;

    ResizeUpdateListener(AdBannerView bannerView, ViewGroup parent, int startHeight, int endHeight, int startWidth,
                         int endWidth) {
        this.parent = parent;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must give Integer values from 0 to 100, or this cast fails.
        int percent = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        // Multiplying before dividing keeps the integer step exact. From height 100 to 300 at 25
        // percent, this gives 100 + 200*25/100 = 150.
        params.height = startHeight + (endHeight - startHeight) * percent / 100;
        params.width = startWidth + (endWidth - startWidth) * percent / 100;
        parent.setLayoutParams(params);
    }
}
