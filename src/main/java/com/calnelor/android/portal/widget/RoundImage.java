/*
 * Clips the image view's drawing to a circle centred in the view, with a radius of half the
 * shorter side. onSizeChanged rebuilds the circle path whenever the view's size changes, and
 * onDraw clips each frame to that path before the normal image drawing runs.
 */
package com.calnelor.android.portal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle that fits it, for avatars.
 */
public class RoundImage extends ImageView {

    private final Path mCircle = new Path();

    public RoundImage(Context context) {
        this(context, null);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Hardware canvases clip to a path only from API 18.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircle.reset();
        // For a 200×120 view, the circle is centred at (100, 60) with radius 60, so the strips
        // beyond it on the left and right are cut off.
        mCircle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving before the clip and restoring after it keeps the circular clip from applying to
        // anything drawn later on the same canvas.
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
