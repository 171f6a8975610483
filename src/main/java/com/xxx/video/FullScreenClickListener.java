/*
 * Handles full-screen button taps by opening the ad's video in the media player, passing the
 * owning layout's cache path, video details and current position.
 */
package com.xxx.video;

import android.view.View;

import com.quabevik.main.QuabevikBannerAd;

final class FullScreenClickListener implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        QuabevikBannerAd.openMediaplayer(owner.context, owner.basePath, owner.adInfo.videoUrl, owner.adInfo.fileName, owner.adInfo.playerConfig, owner.getPlaybackPosition());
    }

    FullScreenClickListener(QuabevikVideoLayout videoAdPlayer) {
        owner = videoAdPlayer;

    }

    private QuabevikVideoLayout owner;
}
