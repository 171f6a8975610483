/*
 * Adds the close button to the banner when a message with what 0 arrives; other messages are
 * ignored and any exception from adding it is swallowed.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class CloseButtonHandler extends Handler {
    private QuabevikBannerAd banner;

    CloseButtonHandler(QuabevikBannerAd ad) {
        this.banner = ad;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            if (message.what == 0) {
                this.banner.addCloseButton();
            }
        } catch (Exception e) {
        }
    }
}
