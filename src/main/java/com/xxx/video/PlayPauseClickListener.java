/*
 * Toggles playback on click. A player that isn't playing starts and is shown, and a playing one
 * pauses and is flagged as paused by the user. The button then follows player.paused, and any
 * exception calls replayAd(false) instead.
 */
package com.xxx.video;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
  private QuabevikVideoLayout videoView;

  PlayPauseClickListener(QuabevikVideoLayout videoViewLayout) {
    this.videoView = videoViewLayout;
  }

  @Override
  public final void onClick(View v) {
    try {
      if (!videoView.player.isPlaying()) {
        videoView.player.play();
        videoView.player.setViewVisibility(View.VISIBLE);
      } else {
        videoView.player.pause();
        videoView.userPaused = true;
      }
      videoView.updatePlayPauseButton(videoView.player.paused);
    } catch (Exception e) {
      videoView.replayAd(false);
      e.getMessage();
    }
  }
}
