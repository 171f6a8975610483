/*
 * Attaches a close button with the given layout to the banner's current view, retrying through
 * postDelayed every 100 ms while no view is shown. It checks at most 3 times; e.g. if a view
 * appears on the second check, one 100 ms wait is spent.
 */
package com.quabevik.main;

import android.widget.FrameLayout;

import com.xxx.video.AdBannerView;

final class CloseButtonRetry implements Runnable {
    private QuabevikBannerAd banner;
    private FrameLayout.LayoutParams params;
    private int attempts;

    CloseButtonRetry(QuabevikBannerAd ad, FrameLayout.LayoutParams params) {
        this.banner = ad;
        this.params = params;
        this.attempts = 0;
    }

    @Override
    public final void run() {
        if (this.attempts < 3) {
            AdBannerView bannerView = (AdBannerView) this.banner.getCurrentView();
            if (bannerView != null) {
                this.banner.addCloseButtonToView(bannerView, this.params);
                return;
            }
            this.banner.postDelayed(this, 100L);
            this.attempts++;
        }
    }
}
