package com.xxx.video;

import android.graphics.Bitmap;

/**
 * Told when an ad's image or page has been loaded; the bitmap is null for content that is not an
 * image.
 */
public interface BitmapCallback {
    void onSetBitmapCallback(Bitmap bitmap);
}
