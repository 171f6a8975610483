/*
 * Runs each message's what code through VideoPlayer.handleCommand on the looper's thread; other
 * message fields are ignored.
 */
package com.xxx.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerHandler extends Handler {
	private VideoPlayer player;
	
	PlayerHandler(VideoPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		player.handleCommand(msg.what);
	}
}
