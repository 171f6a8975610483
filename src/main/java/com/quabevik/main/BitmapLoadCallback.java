/*
 * When a bitmap finishes loading, tells the banner's loadover listener that this AdBox has loaded;
 * the bitmap itself is not used, and nothing happens without a listener.
 */
package com.quabevik.main;

import android.graphics.Bitmap;

import com.xxx.model.AdBox;
import com.xxx.video.BitmapCallback;

final class BitmapLoadCallback implements BitmapCallback {
    private QuabevikBannerAd banner;
    private AdBox box;

    BitmapLoadCallback(QuabevikBannerAd ad, AdBox box) {
        this.banner = ad;
        this.box = box;
    }

    @Override
    public final void onSetBitmapCallback(Bitmap bitmap) {
        if (this.banner.loadover != null) {
            this.banner.loadover.onLoadOver(this.box);
        }
    }
}
