/*
 * Wraps a banner sized to the activity's display and marked as a full-screen, preloading ad. When
 * the banner's box arrives, FullBannerListener hands it to preload, which downloads the first
 * image or reports ready at once. loadover, when it runs, tells the app the ad is ready with the
 * request's ad type. show adds the banner to a container. The banner then calls back through
 * onShown on its first ad and through onDismissed when its close button is tapped.
 */
package com.quabevik.main;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.xxx.model.AdBox;
import com.xxx.model.AdData;
import com.xxx.model.AdSlot;
import com.xxx.model.Solution;
import com.xxx.util.ResourceDownloader;
import com.xxx.util.ScreenUtils;

/**
 * 全屏（开屏）广告：一个全屏的横幅，取到广告后先下载第一条广告的图片，好了再通知
 * onReadyFullAd；show 后带倒计时关闭按钮。
 */
public class QuabevikFullAd {

    private QuabevikBannerAd banner;

    private FullAdListener fullAdListener;

    public QuabevikFullAd(Activity activity, String cid) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The banner gets the display size in pixels, so its layout params cover the whole screen.
        this.banner = new QuabevikBannerAd(activity, cid, metrics.widthPixels, metrics.heightPixels);
        this.banner.isfullAd = true;
        this.banner.preload = true;
        this.banner.fullAd = this;
        this.banner.setAdListener(new FullBannerListener());
        this.banner.loadover = new QuabevikBannerAd.LoadOverListener() {
            @Override
            public void onLoadOver(AdBox box) {
                // Marking the banner ready here stops its own bitmap callback from firing
                // onReadyAd afterwards.
                banner.isReadyCallback = true;
                if (fullAdListener != null) {
                    // The ad type is read from the banner's request, so requestJSON must be set by
                    // the time this runs.
                    fullAdListener.onReadyFullAd(banner.requestJSON.getAdType());
                }
            }
        };
        this.banner.mH5AdListener = new QuabevikBannerAd.H5AdListener() {
            @Override
            public boolean onH5Click(String url) {
                // Without a listener the click is reported as not handled.
                return fullAdListener != null && fullAdListener.onH5ClickFullAd(url);
            }
        };
    }

    /**
     * 关闭按钮的图片
     */
    public void setCloseButton(int resId) {
        this.banner.closeButtonRes = resId;
    }

    public void setFullAdListener(FullAdListener listener) {
        this.fullAdListener = listener;
    }

    public void show(ViewGroup container) {
        // Adding the banner attaches it to the window, which starts rotation if the ad box has
        // already arrived.
        container.addView(this.banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 展示的秒数
     */
    public int getShowIntval() {
        // Returns 0 until the ad box arrives.
        return this.banner.mAdbox != null ? this.banner.mAdbox.getInterval() : 0;
    }

    public void release() {
        this.banner.release();
    }

    final void onShown() {
        if (this.fullAdListener != null) {
            this.fullAdListener.onShowFullAd();
        }
    }

    final void onDismissed() {
        if (this.fullAdListener != null) {
            this.fullAdListener.onDismissFullAd();
        }
    }

    /**
     * 下载将最先显示的广告的第一张图片，没有图片时直接算好。
     */
    private void preload(AdBox box) {
        // The first solution's item is used, or the box's fallback ad when there are no solutions.
        Solution solution = box.getSolution(0);
        AdData item = solution != null ? solution.getItem(-1) : box.getFallbackItem();
        String url = null;
        // Slots are scanned in order until one gives a non-null address. Example: if slot 0 has
        // heightA 0 and no C image, slot 1 is tried; if slot 1 has heightA 100, its A or B image
        // is used, depending on screen size.
        for (int i = 0; item != null && url == null && i < item.getSlots().size(); i++) {
            AdSlot slot = (AdSlot) item.getSlots().get(i);
            if (slot.getHeightA() > 0) {
                url = ScreenUtils.isLargeScreen() ? slot.getImageUrlA() : slot.getImageUrlB();
            } else {
                url = slot.getImageUrlC();
            }
        }
        BitmapLoadCallback callback = new BitmapLoadCallback(this.banner, box);
        // With no image to fetch, the callback runs at once with a null bitmap, so readiness is
        // not held up.
        if (url == null || url.length() == 0) {
            callback.onSetBitmapCallback(null);
            return;
        }
        ResourceDownloader downloader = new ResourceDownloader();
        downloader.download(url, this.banner.mCID, null);
        downloader.setCallback(callback);
    }

    /**
     * 把横幅的回调转成全屏广告的回调。
     */
    private class FullBannerListener implements AdListener {

        @Override
        public void onReceiveAd(QuabevikBannerAd ad) {
            // The box goes to preload instead of to the app; readiness is reported only after the
            // image step.
            preload(ad.mAdbox);
        }

        @Override
        public void onReceiveFailed(QuabevikBannerAd ad, int errorCode) {
            if (fullAdListener != null) {
                fullAdListener.onFailedFullAd(errorCode);
            }
        }

        @Override
        public void onReadyAd(QuabevikBannerAd ad) {
        }

        @Override
        public void onSwitchAd(QuabevikBannerAd ad) {
        }

        @Override
        public void onAdsImpressed() {
            if (fullAdListener != null) {
                fullAdListener.onAdsImpressed();
            }
        }

        @Override
        public boolean onClickAd(String url) {
            return fullAdListener != null && fullAdListener.onClickFullAd(url);
        }
    }
}
