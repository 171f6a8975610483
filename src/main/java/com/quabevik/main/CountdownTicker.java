/*
 * Background loop that, while the banner is attached, posts a CountdownUpdater to the UI thread
 * about once a second; ticks is read and advanced by CountdownUpdater.
 */
package com.quabevik.main;

import android.app.Activity;

final class CountdownTicker implements Runnable {
    final QuabevikBannerAd banner;
    int ticks;

    CountdownTicker(QuabevikBannerAd ad) {
        this.banner = ad;
        this.ticks = 0;
    }

    @Override
    public final void run() {
        while (this.banner.isAttachedFromWindow) {
            try {
                ((Activity) this.banner.getCurrentContext()).runOnUiThread(new CountdownUpdater(this));
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }
    }
}
