package com.xxx.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs each message's what through handleCommand on the shared worker looper.
 */
final class PlayerHandler extends Handler {
	private VideoPlayer player;
	
	PlayerHandler(VideoPlayer paramVideoPlayer, Looper paramLooper) {
		super(paramLooper);
		this.player = paramVideoPlayer;
	}
	
	@Override
	public final void handleMessage(Message paramMessage) {
		player.handleCommand(paramMessage.what);
	}
}
