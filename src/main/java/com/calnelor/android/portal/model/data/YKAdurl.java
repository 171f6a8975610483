/*
 * Holds the two tracking URL strings of a startup ad; it is Serializable so that it can be stored
 * inside the YKEntranceAD that holds it.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * 开机广告的监测地址：showUrl 为曝光监测（多个以 "<@y>" 分隔），clickUrl 为点击监测
 */
public class YKAdurl implements Serializable {

    private static final long serialVersionUID = 1L;

    private String showUrl;
    private String clickUrl;

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
