/*
 * Callbacks a full-screen ad sends to the app: ready after its first image is fetched, shown,
 * impressed, clicked, failed and dismissed.
 */
package com.quabevik.main;

/**
 * 全屏（开屏）广告的回调。
 */
public interface FullAdListener {

    /**
     * 返回 true 表示已处理该点击。
     */
    boolean onClickFullAd(String url);

    void onDismissFullAd();

    void onFailedFullAd(int errorCode);

    /**
     * 广告资源已下载，可以 show。
     */
    void onReadyFullAd(int adType);

    void onShowFullAd();

    void onAdsImpressed();

    boolean onH5ClickFullAd(String url);
}
