package com.xxx.video;

/**
 * Receives the player's state codes: 2 display attached, 3 prepared, 4 completed, 7 error, 8
 * playing, 9 paused, 10 load failed.
 */
public interface PlaybackListener {
    void onStateChanged(VideoPlayer player, int state);
}
