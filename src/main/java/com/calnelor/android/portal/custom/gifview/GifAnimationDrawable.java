package com.calnelor.android.portal.custom.gifview;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.calnelor.android.portal.model.image.YKGifObject;

/**
 * Plays the frames of a decoded GIF, each for its own delay.
 */
public class GifAnimationDrawable extends AnimationDrawable {

    public GifAnimationDrawable(YKGifObject gifObject) {
        for (int i = 0; i < gifObject.getFrameCount(); i++) {
            Bitmap frame = gifObject.getFrame(i);
            if (frame != null) {
                addFrame(new BitmapDrawable(null, frame), gifObject.getDelay(i));
            }
        }
        // A GIF that asks to loop forever (loop count 0) loops; any other plays once.
        setOneShot(gifObject.getmLoopCount() != 0);
    }
}
