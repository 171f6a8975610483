/*
 * Data for one ad, kept in public fields with plain getters. getAdId turns the numeric id into the
 * string key the banner uses to spot repeated impressions.
 */
package com.xxx.model;

import java.util.ArrayList;

/**
 * 一条广告：尺寸、展示时长、切换动画、角标与 logo，以及组成它的若干广告位（AdSlot）。
 */
public class AdData {

    public int id;

    public int width;

    public int height;

    /**
     * 秒
     */
    public int duration;

    /**
     * 0 展示时即记曝光，1 切走时记曝光
     */
    public int impressionType;

    public int animationType;

    public int animationDirection;

    public int bgColor;

    public String zipUrl;

    public int badgeLimit;

    public String badgeStyle;

    public String badgeText;

    public int badgeEnabled;

    public int badgeRing;

    public int topInset;

    public String logoUrl;

    public int logoPosition;

    public int videoMode;

    public int showCount;

    /**
     * 曝光监测地址
     */
    public String[] impressionUrls;

    /**
     * Holds AdSlot objects. Full-screen preloading scans them in order for the first image.
     */
    public ArrayList slots = new ArrayList();

    /**
     * Package-private, so only code in com.xxx.model can link an ad to its solution.
     */
    Solution solution;

    public int getId() {
        return this.id;
    }

    public String getAdId() {
        // Example: id 42 gives the key "42".
        return String.valueOf(this.id);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Returns the same value as getWidth.
     */
    public int getSlotWidth() {
        return this.width;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getImpressionType() {
        return this.impressionType;
    }

    public int getAnimationType() {
        return this.animationType;
    }

    public int getAnimationDirection() {
        return this.animationDirection;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public String getZipUrl() {
        return this.zipUrl;
    }

    public int getBadgeLimit() {
        return this.badgeLimit;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getSlots() {
        return this.slots;
    }

    public Solution getSolution() {
        return this.solution;
    }
}
