/*
 * Holds one ad slot's fetched data in public fields that other code fills in. The getters return
 * those fields directly. getItems flattens all solutions into a fresh list, in solution order.
 */
package com.xxx.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个广告位的广告盒：若干投放方案（Solution），一个兜底广告，以及轮播间隔、点击方式等设置。
 */
public class AdBox {

    public int orderedCount;

    public String logServerUrl;

    public int interval;

    public int clickMode;

    public int visibilityThreshold;

    public AdData fallbackItem;

    /**
     * Holds Solution objects; getSolution checks the bounds before casting.
     */
    public ArrayList solutions = new ArrayList();

    /**
     * 下标越界时返回 null。
     */
    public Solution getSolution(int index) {
        if (index < 0 || index >= this.solutions.size()) {
            return null;
        }
        return (Solution) this.solutions.get(index);
    }

    /**
     * Returns the live list, so changes made through it change the box.
     */
    public List getSolutions() {
        return this.solutions;
    }

    /**
     * 所有方案的全部广告。
     */
    public List getItems() {
        // A new list is built on each call. The fallback ad is not included.
        ArrayList items = new ArrayList();
        for (int i = 0; i < this.solutions.size(); i++) {
            items.addAll(((Solution) this.solutions.get(i)).getItems());
        }
        return items;
    }

    public AdData getFallbackItem() {
        return this.fallbackItem;
    }

    /**
     * 秒
     */
    public int getInterval() {
        return this.interval;
    }

    public int getClickMode() {
        return this.clickMode;
    }

    /**
     * 可见面积超过这个百分比才算曝光。
     */
    public int getVisibilityThreshold() {
        return this.visibilityThreshold;
    }
}
