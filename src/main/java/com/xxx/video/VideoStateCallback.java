package com.xxx.video;

/**
 * The callback a video layout reports to; the player takes the same object as its VideoListener.
 */
public interface VideoStateCallback extends VideoListener {
}
