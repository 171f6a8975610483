/*
 * Callbacks a banner ad fires when its ad box arrives or fails, its first content loads, ads
 * switch, impressions are recorded and ads are clicked.
 */
package com.quabevik.main;

/**
 * 横幅广告的回调。
 */
public interface AdListener {

    /**
     * 广告数据已取得，横幅可以加入界面。
     */
    void onReceiveAd(QuabevikBannerAd ad);

    void onReceiveFailed(QuabevikBannerAd ad, int errorCode);

    /**
     * 第一条广告的内容已载入显示。
     */
    void onReadyAd(QuabevikBannerAd ad);

    void onSwitchAd(QuabevikBannerAd ad);

    void onAdsImpressed();

    /**
     * 返回 true 表示已处理该点击。
     */
    boolean onClickAd(String url);
}
