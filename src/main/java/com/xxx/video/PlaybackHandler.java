package com.xxx.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Each instance reacts to the fixed player state given at construction, and msg.what is ignored.
 */
final class PlaybackHandler extends Handler {
	private VideoPlayer player;
	private QuabevikVideoLayout videoView;
	private int state;
	
	PlaybackHandler(QuabevikVideoLayout viewLayout, Looper looper, int state, VideoPlayer videoPlayer) {
		super(looper);
		this.videoView = viewLayout;
		this.state = state;
		this.player = videoPlayer;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (state) {
      case 2: // display attached, prepare queued
        if (!videoView.loading)
          videoView.setViewVisibility(videoView.titleView, View.VISIBLE);
        // Muting overrides the stored volume every time playback is reported.
        if (videoView.muted)
          videoView.player.setVolume(0, 0);
        else
          videoView.applyVolume();
        break;
      case 3: // prepared
				videoView.hideControls(true);
				videoView.setViewVisibility(videoView.titleView, View.GONE);
				videoView.setViewVisibility(videoView.loadingLayout, View.GONE);
				if (videoView.callback != null) {
					videoView.callback.onPrepared();
				}
				int pausedPossition = videoView.player.getSavedPosition();
				// Takes the resume path when it was playing, or when playMode is non-zero and
				// startPosition is not negative. playMode 2 applies only once.
				if (videoView.wasPlaying || (videoView.playMode != 0 && videoView.startPosition >= 0)){
					if (videoView.playMode == 2)
						videoView.playMode = 0;
          videoView.startProgressUpdates();
					// A loopCount of -1 skips restoring the pause and always plays.
					if ((videoView.userPaused || videoView.autoPaused) && videoView.adInfo.loopCount != -1){
						videoView.autoPaused = false;
						boolean isPause = videoView.player.isPaused();
						// Stays paused if the user paused, if the player is not already paused, or
						// if a start offset remains. Otherwise playback resumes.
						if (videoView.userPaused || !isPause || videoView.startPosition > 0)
							videoView.pauseVideo();
						else
							videoView.player.play();
					}else {
						videoView.player.play();
						videoView.showPlayingState();
					}
				} else{
					// A saved position is restored in the paused state. With no saved position,
					// playback stops and resets.
					if (pausedPossition != 0){
						videoView.pauseVideo();
						videoView.player.seekTo(pausedPossition);
					}else{
						videoView.player.stop();
						QuabevikVideoLayout.showCompletion(videoView, 3);
						QuabevikVideoLayout.resetControls(videoView, true);
					}
					videoView.autoPaused = false;
				}
				break;
			case 4: // completed
				// startPosition counts replays and drops by one on every completion. With 2, the
				// video restarts twice before endAction runs, and afterwards the count is
				// negative.
				if (videoView.startPosition > 0) {
					videoView.player.startFromBeginning();
				}else{
					QuabevikVideoLayout.showCompletion(videoView, 3);
					// endAction 1 rewinds unless the state is 7, 2 resets and then rewinds, and 3
					// removes the video and hides the layout.
					if (videoView.adInfo.endAction == 1 && videoView.player.getState() != 7) {
						videoView.player.seekTo(0);
					} else if(videoView.adInfo.endAction == 2){
						QuabevikVideoLayout.resetControls(videoView, true);
						videoView.player.seekTo(0);
					} else if (videoView.adInfo.endAction == 3) {
						videoView.removeVideo();
						videoView.setVisibility(View.INVISIBLE);
					}
				}
				videoView.startPosition--;
				videoView.sentEvents.clear();
				if (videoView.callback != null)
					videoView.callback.onCompletion();
				videoView.autoPaused = false;
				videoView.wasPlaying = false;
				break;
			case 6:
				if (videoView.videoWidth > 0){
					videoView.controlHandler.sendEmptyMessage(1);
				}
				break;
			case 5:
				videoView.controlHandler.sendEmptyMessage(0);
				break;
			case 7: // check for a stalled stream
        // Outside playMode 1, more than 5 s since timestamp triggers a replay. The timestamp
        // is then reset, so this replays at most once every 5 s.
        if (videoView.playMode != 1 && System.currentTimeMillis() - videoView.timestamp > 5000){
          videoView.replayAd(false);
          videoView.timestamp = System.currentTimeMillis();
        }
        break;
      case 8: // playing (sent by play())
        videoView.wasPlaying = true;
        videoView.userPaused = false;
        videoView.showPlayingState();
				break;
			case 9: // paused (sent by pause())
				videoView.wasPlaying = false;
				videoView.updatePlayPauseButton(true);
				break;
			case 10:
				videoView.callback.onLoadFail();
				break;
			default:
				break;
			}
		} catch (Exception e) {
      // Any error stops the player and reports load-failed through message 7.
      if(player != null)
        player.stop();
      videoView.prepareHandler.sendEmptyMessage(7);
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
