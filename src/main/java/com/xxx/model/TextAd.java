/*
 * Plain data holder for a text slot's wording, color and size.
 */
package com.xxx.model;

/**
 * 文字广告位内容。
 */
public class TextAd {

    public String text;

    public int textColor;

    /**
     * sp
     */
    public int textSize;
}
