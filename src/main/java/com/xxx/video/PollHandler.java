package com.xxx.video;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 (sent on every attach) fetches the image slot's picture again and repeats every
 * pollInterval seconds while the banner view stays attached to a window.
 */
final class PollHandler extends Handler {
    private AdBannerView bannerView;
    private ImageRefreshCallback refreshCallback;
    private ControlButton button;

    PollHandler(AdBannerView bannerView, ImageRefreshCallback refreshCallback, ControlButton button) {
        this.bannerView = bannerView;
        this.refreshCallback = refreshCallback;
        this.button = button;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        // one chain of polls at a time
        removeMessages(0);
        if (bannerView.getWindowToken() == null || bannerView.imageAd == null || bannerView.imageAd.pollInterval <= 0) {
            return;
        }
        button.reload(refreshCallback);
        sendEmptyMessageDelayed(0, bannerView.imageAd.pollInterval * 1000L);
    }
}
