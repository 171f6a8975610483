/*
 * Handles control messages for a QuabevikVideoLayout on the looper that created it. Message 0
 * matches the mute state to the volume and pauses, 1 restarts playback from the start, and 2
 * releases the player. An exception thrown inside a case is caught, so any steps after the failing
 * call in that case are skipped.
 */
package com.xxx.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class ControlHandler extends Handler {
	private QuabevikVideoLayout videoView;
	
	ControlHandler(QuabevikVideoLayout videoViewLayout) {
		this.videoView = videoViewLayout;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 0: // apply mute state and pause
					// Cases 0 and 2 act only when a player exists and the play button is hidden.
					if (videoView.player == null || videoView.playButton == null || videoView.playButton.getVisibility() == View.VISIBLE)
						break;
					// volume 0 forces mute, and any other value unmutes and applies the volume.
					// Both then pause.
					if (videoView.volume == 0){
						videoView.muted = true;
						videoView.updateMuteButton(videoView.muted);
						videoView.player.getMediaPlayer().setVolume(0, 0);
					} else{
						videoView.muted = false;
						videoView.updateMuteButton(videoView.muted);
						videoView.applyVolume();
					}
					videoView.pauseVideo();
					break;
				case 1:
					videoView.player.startFromBeginning();
          Log.e("restart", "restart");
					break;
				case 2:
					if (videoView.player != null && videoView.playButton != null && videoView.playButton.getVisibility() != View.VISIBLE)
						videoView.player.releaseIfInitialized();
					break;
			}
		} catch (Exception e) {
		}
	}
}
