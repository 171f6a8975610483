package com.xxx.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.xxx.model.AdSlot;
import com.xxx.model.HtmlAd;

/**
 * Once an HTML5 slot's package is on disk, puts its page into the slot's container and the
 * container into the banner view, in the slot's place among the children, then tells the view
 * that the slot has loaded.
 */
final class Html5Callback implements BitmapCallback {
    private AdBannerView bannerView;
    private AdSlot adSlot;
    private int slotIndex;
    private HtmlAd htmlAd;
    private String indexUrl;
    private RelativeLayout container;

    Html5Callback(AdBannerView bannerView, AdSlot adSlot, int slotIndex, HtmlAd htmlAd, String indexUrl,
                  RelativeLayout container, String basePath) {
        this.bannerView = bannerView;
        this.adSlot = adSlot;
        this.slotIndex = slotIndex;
        this.htmlAd = htmlAd;
        this.indexUrl = indexUrl;
        this.container = container;
    }

    @Override
    public final void onSetBitmapCallback(Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdBannerView.addHtml5View(bannerView, adSlot, slotIndex, htmlAd, indexUrl, container);
                bannerView.addView(container, Math.min(slotIndex, bannerView.getChildCount()));
                AdBannerView.registerView(bannerView, adSlot.slotId, container);
                bannerView.onSetBitmapCallback(null);
            }
        });
    }
}
