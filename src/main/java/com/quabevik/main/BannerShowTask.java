/*
 * Runs on the UI thread after the worker picked the next item: it hides the countdown view, builds
 * the view for rotator.currentBanner into rotator.currentView, then sends the outgoing view to the
 * switch handler, which animates the change.
 */
package com.quabevik.main;

import android.os.Message;
import android.view.View;

final class BannerShowTask implements Runnable {
    private BannerRotator rotator;
    private View view;

    BannerShowTask(BannerRotator rotator, View view) {
        this.rotator = rotator;
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.rotator.banner.mCountDownView != null) {
            this.rotator.banner.mCountDownView.setVisibility(View.GONE);
        }
        this.rotator.currentView = this.rotator.createBannerView(this.rotator.currentBanner);
        Message message = new Message();
        message.obj = this.view;
        this.rotator.showHandler.sendMessage(message);
    }
}
