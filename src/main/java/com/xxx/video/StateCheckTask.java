/*
 * Runnable that calls replayAd(false) when the player reports state 4 at the moment it runs.
 */
package com.xxx.video;

final class StateCheckTask implements Runnable {
	private QuabevikVideoLayout videoView;

	StateCheckTask(QuabevikVideoLayout adVideoLayout) {
		this.videoView = adVideoLayout;
	}

    @Override
	public final void run() {
		String.valueOf(videoView.player.getState());
        if (videoView.player.getState() == 4) {
			videoView.replayAd(false);
		}
	}
}
