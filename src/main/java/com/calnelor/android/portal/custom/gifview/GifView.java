package com.calnelor.android.portal.custom.gifview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calnelor.android.portal.model.image.YKGifObject;

/**
 * ImageView that also plays a decoded GIF; any other image set on it replaces the animation.
 */
public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapForBitmapArray(YKGifObject gifObject) {
        GifAnimationDrawable drawable = new GifAnimationDrawable(gifObject);
        setImageDrawable(drawable);
        drawable.start();
    }
}
