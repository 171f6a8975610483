/*
 * Runs on the UI thread for each CountdownTicker tick. It sets the badge to the full-screen item's
 * duration minus ticks so far, e.g. 5 seconds after 2 ticks shows 3, arms the banner's click
 * listener once finished, and redraws.
 */
package com.quabevik.main;

final class CountdownUpdater implements Runnable {
    private CountdownTicker ticker;

    CountdownUpdater(CountdownTicker ticker) {
        this.ticker = ticker;
    }

    @Override
    public final void run() {
        // Nothing is counted while any of these is missing, so ticks only grows on applied
        // updates.
        if (ticker.banner.mAdbox == null || ticker.banner.mCountDownView == null || ticker.banner.bannerFull == null || ticker.banner.mCountDownView.badge == null) {
            return;
        }
        int remaining = ticker.banner.bannerFull.getDuration() - ticker.ticks++;
        ticker.banner.mCountDownView.badge.count = remaining;
        if (ticker.banner.mCountDownView.isFinished()) {
            ticker.banner.mCountDownView.setOnClickListener(ticker.banner);
        }
        ticker.banner.mCountDownView.refresh();
    }
}
