/*
 * Operations an app can use on video inside an ad: start, pause, resume, restart, remove, and set
 * or mute the volume.
 */
package com.quabevik.main;

/**
 * 控制广告中的视频。
 */
public interface QuabevikVideoController {

    boolean init();

    boolean isControlAvailable();

    void muteAudio();

    void pauseVideo();

    void removeVideo();

    void restartVideo();

    void resumeVideo();

    void setVolume(int volume);

    void unmuteAudio();
}
