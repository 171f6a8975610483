/*
 * Public-field data for one place in an ad, with three sets of geometry and image addresses. The
 * getters return the raw fields. content is untyped, so callers must check its type before using
 * it.
 */
package com.xxx.model;

/**
 * 广告中的一个位置。几何与图片有三套：A 大屏、B 小屏（有 A 高度时按屏幕选用），C 默认。
 * 内容为 ImageAd、TextAd、HtmlAd 或 AdInfo（视频），无内容时只是一张图。
 */
public class AdSlot {

    public int slotId;

    public int hidden;

    public boolean clickOverlay;

    /**
     * 点击监测地址
     */
    public String[] trackingUrls;

    public int actionType;

    public int videoPosition;

    public String linkUrl;

    /**
     * Typed Object, so callers have to check with instanceof which kind of content the slot holds.
     */
    public Object content;

    /**
     * Full-screen preloading takes heightA > 0 as the sign that A/B geometry exists. It picks the
     * A image on large screens and the B image otherwise, and uses the C image when heightA is 0
     * or less.
     */
    public int leftA, topA, widthA, heightA;
    public String imageUrlA, clickUrlA;

    public int leftB, topB, widthB, heightB;
    public String imageUrlB, clickUrlB;

    public int leftC, topC, widthC, heightC;
    public String imageUrlC, clickUrlC;

    public Object getContent() {
        return this.content;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public int getActionType() {
        return this.actionType;
    }

    public int getVideoPosition() {
        return this.videoPosition;
    }

    public int getLeftA() {
        return this.leftA;
    }

    public int getTopA() {
        return this.topA;
    }

    public int getWidthA() {
        return this.widthA;
    }

    public int getHeightA() {
        return this.heightA;
    }

    public String getImageUrlA() {
        return this.imageUrlA;
    }

    public String getClickUrlA() {
        return this.clickUrlA;
    }

    public int getLeftB() {
        return this.leftB;
    }

    public int getTopB() {
        return this.topB;
    }

    public int getWidthB() {
        return this.widthB;
    }

    public int getHeightB() {
        return this.heightB;
    }

    public String getImageUrlB() {
        return this.imageUrlB;
    }

    public String getClickUrlB() {
        return this.clickUrlB;
    }

    public int getLeftC() {
        return this.leftC;
    }

    public int getTopC() {
        return this.topC;
    }

    public int getWidthC() {
        return this.widthC;
    }

    public int getHeightC() {
        return this.heightC;
    }

    public String getImageUrlC() {
        return this.imageUrlC;
    }

    public String getClickUrlC() {
        return this.clickUrlC;
    }
}
