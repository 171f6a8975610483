/*
 * Updates the close-button countdown and the progress text from msg.arg1 and msg.arg2, both
 * treated as milliseconds, then redraws the layout.
 */
package com.xxx.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressDisplayHandler extends Handler {
	private QuabevikVideoLayout videoView;
	
	ProgressDisplayHandler(QuabevikVideoLayout viewLayout) {
		this.videoView = viewLayout;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if(videoView.closeButton != null){
			// Integer division truncates, so an arg1 of 2999 shows 2.
			videoView.closeButton.badge.count = msg.arg1/1000;
			videoView.closeButton.refresh();
		}
		if (videoView.adInfo.progressTexts != null && videoView.adInfo.progressTexts.length == 5) {
			// The first matching band wins: text 0 in the first second after the start, then text
			// 4 in the last second, then texts 3, 2 and 1 below a quarter, a half and three
			// quarters of arg2. From three quarters up the text is left as it is. With arg2 20000,
			// an arg1 of 12000 shows text 1.
			if (msg.arg2 - msg.arg1 < 1000 && msg.arg2 != msg.arg1)
				videoView.setProgressText(videoView.adInfo.progressTexts[0]);
			else if(msg.arg1 < 1000)
				videoView.setProgressText(videoView.adInfo.progressTexts[4]);		
			else if (msg.arg1 < msg.arg2 / 4)
				videoView.setProgressText(videoView.adInfo.progressTexts[3]);
			else if (msg.arg1 < msg.arg2 / 2)
				videoView.setProgressText(videoView.adInfo.progressTexts[2]);
			else if (msg.arg1 < msg.arg2 * 3 / 4)
				videoView.setProgressText(videoView.adInfo.progressTexts[1]);
		}
		videoView.postInvalidate();
		// While the player isn't paused, the play button is hidden and the playing state is shown.
		if (!videoView.isPaused()) {
			videoView.playButton.setVisibility(View.INVISIBLE);
			videoView.showPlayingState();
		}
	}
}
