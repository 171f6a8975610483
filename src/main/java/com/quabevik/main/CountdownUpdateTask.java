/*
 * Refreshes the countdown on the shown banner view from the rotator's timing, on the UI thread.
 */
package com.quabevik.main;

import com.xxx.video.AdBannerView;

final class CountdownUpdateTask implements Runnable {
    private BannerRotator rotator;
    private AdBannerView bannerView;

    CountdownUpdateTask(BannerRotator rotator, AdBannerView bannerView) {
        this.rotator = rotator;
        this.bannerView = bannerView;
    }

    @Override
    public final void run() {
        double delay;
        // In ordered mode the countdown covers the rest of the interval, so intval is added; e.g.
        // delayTime 2500 and intval 20000 give ceil(22.5) = 23 seconds.
        if (this.rotator.box.orderedCount > 0) {
            delay = (double) (this.rotator.banner.delayTime + this.rotator.banner.intval);
        } else {
            delay = (double) this.rotator.banner.delayTime;
        }
        int ceil = (int) Math.ceil(delay / 1000.0d);
        // Unordered banners show a plain countdown; ordered ones update the badge, arm the click
        // listener once finished, and keep the view returned by showCountdown as mCountDownView.
        // Negative values are skipped.
        if (this.rotator.box == null || this.rotator.box.orderedCount <= 0) {
            this.bannerView.showCountdown(0, ceil, 0);
        } else if (ceil >= 0) {
            if (this.rotator.banner.mCountDownView != null) {
                this.rotator.banner.mCountDownView.badge.count = ceil;
            }
            if (this.rotator.banner.mCountDownView != null && this.rotator.banner.mCountDownView.isFinished()) {
                this.rotator.banner.mCountDownView.setOnClickListener(this.rotator.banner);
            }
            this.rotator.banner.mCountDownView = this.bannerView.showCountdown(this.rotator.box.orderedCount, ceil, this.rotator.box.getInterval());
        }
    }
}
