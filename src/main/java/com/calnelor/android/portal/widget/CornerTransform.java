/*
 * Glide bitmap transformation that rounds image corners to a radius given in raw pixels. It draws
 * through GlideRoundTransform.roundCorners, so both transformations share one drawing routine.
 */
package com.calnelor.android.portal.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds every corner of an image to a radius in pixels.
 */
public class CornerTransform extends BitmapTransformation {

    private float radius;

    public CornerTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return GlideRoundTransform.roundCorners(pool, toTransform, radius);
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache key, so radii 3.2 and 3.4 both end in 3 and
        // share cached results.
        return getClass().getName() + Math.round(radius);
    }
}
