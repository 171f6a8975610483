/*
 * Gives callers video control over the banner by forwarding each call to the video controller of
 * the shown AdBannerView. init must run first: it picks child 0 for full-screen banners or the
 * current view otherwise, and keeps that view's controller only if the view has video. Every other
 * call does nothing while no controller is held. removeVideo also restores the current view's
 * control buttons after the video is removed.
 */
package com.quabevik.main;

import android.view.View;

import com.xxx.video.AdBannerView;
import com.xxx.video.ControlButton;
import com.xxx.video.QuabevikVideoLayout;

final class BannerVideoController implements QuabevikVideoController {
    private QuabevikBannerAd banner;
    /**
     * Result of the last init; only init writes it.
     */
    private boolean ready;
    private QuabevikVideoController videoController;

    BannerVideoController(QuabevikBannerAd ad) {
        this.banner = ad;
        this.ready = false;
    }

    @Override
    public final boolean init() {
        this.ready = false;
        this.videoController = null;
        try {
            // A child that is not an AdBannerView makes the cast throw; the exception is caught
            // and init returns false.
            AdBannerView view = (AdBannerView) (this.banner.isfullAd ? this.banner.getChildAt(0) : this.banner.getCurrentView());
            if (view != null && view.hasVideo) {
                this.videoController = view.getVideoController();
                this.ready = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.ready;
    }

    @Override
    public final boolean isControlAvailable() {
        // Reflects the last init. A later failed init resets ready and clears the old
        // controller.
        return this.videoController != null;
    }

    @Override
    public final void muteAudio() {
        if (this.videoController != null) {
            this.videoController.muteAudio();
        }
    }

    @Override
    public final void pauseVideo() {
        if (this.videoController != null) {
            this.videoController.pauseVideo();
        }
    }

    @Override
    public final void removeVideo() {
        if (this.videoController != null) {
            this.videoController.removeVideo();
            // removeVideo scans getCurrentView even for full-screen banners, whereas init used
            // child 0.
            AdBannerView currentView = (AdBannerView) this.banner.getCurrentView();
            // Children are scanned in order. Hidden ControlButtons before the first
            // QuabevikVideoLayout become visible again, then that QuabevikVideoLayout is paused and
            // hidden, ending the scan.
            for (int i = 0; i < currentView.getChildCount(); i++) {
                View view = currentView.getChildAt(i);
                if (view instanceof QuabevikVideoLayout) {
                    ((QuabevikVideoLayout) view).pauseVideo();
                    view.setVisibility(View.INVISIBLE);
                    return;
                } else if ((view instanceof ControlButton) && view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void restartVideo() {
        if (this.videoController != null) {
            this.videoController.restartVideo();
        }
    }

    @Override
    public final void resumeVideo() {
        if (this.videoController != null) {
            this.videoController.resumeVideo();
        }
    }

    @Override
    public final void setVolume(int volume) {
        if (this.videoController != null) {
            this.videoController.setVolume(volume);
        }
    }

    @Override
    public final void unmuteAudio() {
        if (this.videoController != null) {
            this.videoController.unmuteAudio();
        }
    }
}
