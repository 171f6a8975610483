/*
 * Handles mute button taps: while the media player exists and is playing, it flips the owner's
 * muted flag and applies it; otherwise the tap does nothing.
 */
package com.xxx.video;

import android.view.View;

final class MuteToggleListener implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        if (owner.player.getMediaPlayer() != null && owner.player.isPlaying()) {
            owner.muted = !owner.muted;
            owner.applyMute();
            return;
        }
    }

    MuteToggleListener(QuabevikVideoLayout videoAdPlayer) {
        owner = videoAdPlayer;
    }

    private QuabevikVideoLayout owner;
}
