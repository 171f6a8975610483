package com.xxx.video;

/**
 * Told of the links clicked in a banner; returning true means the link was handled and the SDK
 * opens nothing itself.
 */
public interface ClickCallback {
    boolean onClickAd(String url);

    boolean onH5Click(String url);
}
