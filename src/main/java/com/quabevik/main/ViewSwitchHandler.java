/*
 * Finishes a banner switch on the handler's thread after BannerShowTask built the incoming view;
 * the message carries the outgoing view. It retires the oldest child when there are too many,
 * animates to the next child, tells switch listeners the outgoing and incoming items, logs show
 * times by impression type and reports the banner as shown.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.adview.AdResourceHelper;
import com.xxx.video.AdBannerView;

final class ViewSwitchHandler extends Handler {
    final BannerRotator rotator;

    ViewSwitchHandler(BannerRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            AdBannerView outgoingView = (AdBannerView) message.obj;
            // At three or more children the first one is retired: currentIndex -1 lets
            // createBannerView reuse it, its video is removed, and the removal is posted rather
            // than done here.
            if (rotator.banner.getChildCount() >= 3) {
                AdBannerView oldestView = (AdBannerView) rotator.banner.getChildAt(0);
                oldestView.currentIndex = -1;
                if (oldestView.hasVideo) {
                    oldestView.getVideoController().removeVideo();
                }
                post(new ViewRemovalTask(this, oldestView));
            }
            // In and out animations use negated types and pivot on the item's centre: 320x50
            // pivots at 160,25.
            if (rotator.currentBanner != null) {
                int direction = outgoingView.getAdInfo().getAnimationDirection();
                int centerX = outgoingView.getAdInfo().getWidth() / 2;
                int centerY = outgoingView.getAdInfo().getHeight() / 2;
                int type = outgoingView.getAdInfo().getAnimationType();
                rotator.banner.setInAnimation(AdResourceHelper.createAnimation(type, direction, centerX, centerY));
                rotator.banner.setOutAnimation(AdResourceHelper.createAnimation(-type, direction, centerX, centerY));
                rotator.banner.showNext();
            }
            // The incoming item is null when createBannerView found no free view.
            rotator.banner.listenerSwitch(outgoingView.getAdInfo(), rotator.currentView == null ? null : rotator.currentView.getAdInfo());
            // Impression type 1 logs the outgoing item as it leaves; type 0 logs the incoming
            // item, or the outgoing one if no incoming view was built.
            if (outgoingView != null && outgoingView.getAdInfo().getImpressionType() == 1) {
                rotator.banner.putLogToShowTimeHashMap(outgoingView.getAdInfo());
            }
            if (rotator.currentView != null) {
                if (rotator.currentView.getAdInfo().getImpressionType() == 0) {
                    rotator.banner.putLogToShowTimeHashMap(rotator.currentView.getAdInfo());
                }
            } else if (outgoingView.getAdInfo().getImpressionType() == 0) {
                rotator.banner.putLogToShowTimeHashMap(outgoingView.getAdInfo());
            }
            QuabevikBannerAd.onBannerShown(rotator.banner, rotator.box);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
