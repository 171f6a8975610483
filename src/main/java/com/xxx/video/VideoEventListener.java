package com.xxx.video;

/**
 * What a banner view hears from its children: the video layout's state callbacks and the clicks
 * of its text ads.
 */
public interface VideoEventListener extends VideoStateCallback {
    void onViewClicked(TextAdView view);
}
