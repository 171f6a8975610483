/*
 * Forwards click events from a banner view to the banner's listeners, returning the listener's
 * answer, or false when the matching listener is null.
 */
package com.quabevik.main;

import com.xxx.video.ClickCallback;

final class BannerClickCallback implements ClickCallback {
    private QuabevikBannerAd banner;

    private BannerClickCallback(QuabevikBannerAd ad) {
        this.banner = ad;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    BannerClickCallback(QuabevikBannerAd ad, byte marker) {
        this(ad);
    }

    @Override
    public final boolean onClickAd(String url) {
        if (this.banner.listener != null) {
            return this.banner.listener.onClickAd(url);
        }
        return false;
    }

    @Override
    public final boolean onH5Click(String url) {
        if (this.banner.mH5AdListener != null) {
            return this.banner.mH5AdListener.onH5Click(url);
        }
        return false;
    }
}
