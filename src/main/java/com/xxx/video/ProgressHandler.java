package com.xxx.video;

import android.os.Handler;
import android.os.Message;

/**
 * Message 257 is a progress tick: the player reports its position (command 5), and that command
 * posts the next tick 500 ms later until playback pauses, stops or completes.
 */
final class ProgressHandler extends Handler {
    private VideoPlayer player;

    ProgressHandler(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 257) {
            player.sendCommand(5);
        }
    }
}
