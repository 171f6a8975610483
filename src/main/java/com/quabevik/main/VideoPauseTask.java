/*
 * Pauses or resumes a banner video on the UI thread from the visibility percent the worker
 * measured. It acts only if visibility is still that value when it runs, so outdated measurements
 * are dropped. At 0 percent or below a playing video is released once, with rotator.videoPaused
 * recording it.
 */
package com.quabevik.main;

import com.xxx.video.QuabevikVideoLayout;

final class VideoPauseTask implements Runnable {
    private BannerRotator rotator;
    private int percent;
    private QuabevikVideoLayout video;

    VideoPauseTask(BannerRotator rotator, int percent, QuabevikVideoLayout video) {
        this.rotator = rotator;
        this.percent = percent;
        this.video = video;
    }

    @Override
    public final void run() {
        if (this.rotator.banner.getVisiblilityPercents() == this.percent) {
            // videoPaused keeps later out-of-view passes from releasing again; exactly 1 percent
            // takes neither branch.
            if (this.percent <= 0 && !this.rotator.videoPaused) {
                this.video.releaseIfPlaying();
                this.rotator.videoPaused = true;
                return;
            }
            // Above 1 percent, a paused or loop-reset video resumes only if it has a start
            // position and was playing. Both flags are then cleared.
            if (this.percent > 1) {
                if (this.rotator.banner.needResetVideoLoop) {
                    this.video.markPending();
                }
                if (this.rotator.videoPaused || this.rotator.banner.needResetVideoLoop) {
                    if (this.video.getStartPosition() >= 0 && this.video.wasPlaying) {
                        this.video.resumeVideo();
                    }
                    this.rotator.banner.needResetVideoLoop = false;
                    this.rotator.videoPaused = false;
                }
            }
        }
    }
}
