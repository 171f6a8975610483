/*
 * Puts the first chosen banner item on screen on the handler's thread. It takes the AdData from
 * the message, builds or reuses its view through the rotator, notifies switch listeners, records
 * the impression and reports the banner as shown. Any exception is printed and swallowed.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.model.AdData;

final class BannerDisplayHandler extends Handler {
    private BannerRotator rotator;

    BannerDisplayHandler(BannerRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            AdData obj = (AdData) message.obj;
            this.rotator.createBannerView(obj);
            // Switch listeners are told only when more than one item rotates or the item's
            // solution mode is not 1; the outgoing item is null because no view was shown yet.
            if (this.rotator.banner.curBannerCount > 1 || obj.getSolution().getMode() != 1) {
                this.rotator.banner.listenerSwitch(obj, null);
            }
            // Impression type 0 logs the show time as soon as the view is added.
            if (obj.getImpressionType() == 0) {
                this.rotator.banner.isFirstPutBanner = true;
                this.rotator.banner.putLogToShowTimeHashMap(obj);
            }
            QuabevikBannerAd.onBannerShown(this.rotator.banner, this.rotator.box);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
