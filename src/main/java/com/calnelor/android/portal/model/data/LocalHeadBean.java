/*
 * Wraps one HeadFocus.DataBean with a type flag, which defaults to 1, and an ad id.
 */
package com.calnelor.android.portal.model.data;

import java.io.Serializable;

/**
 * 头图封装
 */
public class LocalHeadBean implements Serializable{
    public HeadFocus.DataBean data;
    public int type = 1;//1：头图  2：广告
    public String adId = "";
}
