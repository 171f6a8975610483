/*
 * Starts an ad request for the banner when its handler gets a message. A message whose what is not
 * -101 first stores its object as the shared static URL, and fails with code 501 when that is
 * null. A what of -101 skips that step and keeps the current URL. The handler then copies the
 * banner's id, size and dimensions into a new AdRequest and starts it, with the banner passed as
 * the request's last constructor argument.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.request.AdRequest;
import com.xxx.util.DensityUtils;
import com.xxx.util.DisplayInfo;

final class BannerRequestHandler extends Handler {
    private QuabevikBannerAd banner;

    BannerRequestHandler(QuabevikBannerAd ad) {
        this.banner = ad;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            if (message.what != -101) {
                QuabevikBannerAd.URL = (String) message.obj;
                if (QuabevikBannerAd.URL == null) {
                    if (this.banner.listener != null) {
                        this.banner.listener.onReceiveFailed(this.banner, 501);
                        return;
                    }
                    return;
                }
            }
            // With caching disabled and no network the listener gets 501 and nothing is requested;
            // without a listener this check is skipped and the request goes ahead.
            if (QuabevikManager.isDisableCache() && this.banner.listener != null && !DensityUtils.isNetworkAvailable(this.banner.getCurrentContext())) {
                this.banner.listener.onReceiveFailed(this.banner, 501);
                return;
            }
            String url = this.banner.getUrlAddress(this.banner.mCID, this.banner.mSize, this.banner.mWidth, this.banner.mHeight);
            if (this.banner.mLog != null) {
                this.banner.mLog.log("adress-url:" + url);
            }
            // A zero height falls back to the default banner height before it is copied into the
            // request.
            if (this.banner.mHeight == 0) {
                this.banner.mHeight = this.banner.bannerDefinitionHeight;
            }
            this.banner.requestJSON = new AdRequest(this.banner.getCurrentContext(), this.banner.mCID, url, this.banner);
            if (this.banner.isfullAd) {
                this.banner.requestJSON.setAdType(1);
            }
            this.banner.requestJSON.width = this.banner.mWidth;
            this.banner.requestJSON.height = this.banner.mHeight;
            this.banner.requestJSON.bannerDefinitionHeight = this.banner.bannerDefinitionHeight;
            this.banner.requestJSON.screenDefinitionHeight = this.banner.screenDefinitionHeight;
            // When both dimensions are set, the explicit height replaces the default banner height
            // and the real screen height replaces the default screen height; e.g. 320x100 sends
            // 100 as the banner definition height.
            if (this.banner.mWidth > 0 && this.banner.mHeight > 0) {
                this.banner.requestJSON.bannerDefinitionHeight = this.banner.mHeight;
                this.banner.requestJSON.screenDefinitionHeight = DisplayInfo.screenHeight;
            }
            this.banner.requestJSON.useCache = this.banner.mUseCache;
            this.banner.requestJSON.start();
        } catch (Exception e) {
        }
    }
}
