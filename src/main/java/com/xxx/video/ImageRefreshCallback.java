package com.xxx.video;

import android.graphics.Bitmap;

/**
 * Puts a polled image slot's fresh bitmap on its button.
 */
final class ImageRefreshCallback implements BitmapCallback {
    private ControlButton button;

    ImageRefreshCallback(AdBannerView bannerView, ControlButton button) {
        this.button = button;
    }

    @Override
    public final void onSetBitmapCallback(Bitmap bitmap) {
        if (bitmap != null) {
            button.setImageBitmap(bitmap);
        }
    }
}
