/*
 * Plain data holder for an image slot's picture, click target and refresh period.
 */
package com.xxx.model;

/**
 * 图片广告位内容。pollInterval 大于 0 时按该间隔（秒）重新拉取图片。
 */
public class ImageAd {

    public String imageUrl;

    public String clickUrl;

    public int pollInterval;
}
