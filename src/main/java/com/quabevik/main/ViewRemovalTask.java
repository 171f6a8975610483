/*
 * Removes one banner view from the banner; ViewSwitchHandler posts it so that the removal runs
 * after the current message has been handled.
 */
package com.quabevik.main;

import com.xxx.video.AdBannerView;

final class ViewRemovalTask implements Runnable {
    private ViewSwitchHandler switcher;
    private AdBannerView view;

    ViewRemovalTask(ViewSwitchHandler switcher, AdBannerView view) {
        this.switcher = switcher;
        this.view = view;
    }

    @Override
    public final void run() {
        this.switcher.rotator.banner.removeView(this.view);
    }
}
