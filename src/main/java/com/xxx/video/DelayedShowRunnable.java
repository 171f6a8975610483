package com.xxx.video;

/**
 * Brings the overlay slot and the logo back above an image slot that was added after them.
 */
final class DelayedShowRunnable implements Runnable {
    private AdBannerView bannerView;

    DelayedShowRunnable(AdBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public final void run() {
        if (bannerView.overlayView != null) {
            bannerView.overlayView.bringToFront();
        }
        if (bannerView.logoView != null) {
            bannerView.logoView.bringToFront();
        }
    }
}
