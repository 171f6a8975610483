/*
 * Builds the ad's close badge from the badge text, the video length in seconds and the badge
 * config, then adds it over the owning video layout at a computed corner. The layout posts this
 * task 500 ms after laying out its controls. The badge is stored in the layout's closeButton,
 * which the layout checks before posting the task again.
 */
package com.xxx.video;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.xxx.adview.AdResourceHelper;
import com.xxx.f.badge.BadgeInfo;

/**
 * Places the close badge at the video's top-right corner, 10 px in from each edge. It moves one
 * buttonSize left for the extra button and for each of mute, play and full screen at position 1.
 */
final class AddCloseButtonTask implements Runnable {

    public final void run() {
        // Divides by 1000, so a duration of 15500 gives 15; zero or a negative value gives 0.
        int duration = owner.player.getDuration() > 0 ? owner.player.getDuration() / 1000 : 0;

        BadgeInfo badgeinfo = AdResourceHelper.parseElement(owner.badgeText, duration, owner.adInfo.badgeConfig);
        owner.closeButton = new CloseButton(owner.context, badgeinfo);
        owner.closeButton.setId(9999);
        owner.closeButton.setOnClickListener(owner);
        android.widget.FrameLayout.LayoutParams videoParams = (android.widget.FrameLayout.LayoutParams) owner.player.getView().getLayoutParams();
        android.widget.FrameLayout.LayoutParams closeParams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Half the spare height, or else half the spare width, lines the badge up with a centred
        // video's edge. For example, a 400 px high layout with a 300 px video gives topMargin 50.
        if (owner.getHeight() > videoParams.height)
            closeParams.topMargin = (owner.getHeight() - videoParams.height) / 2;
        else
            closeParams.rightMargin = (owner.getWidth() - videoParams.width) / 2;
        closeParams.topMargin += 10;
        closeParams.rightMargin += 10;
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        if (owner.adInfo.hasExtraButton())
            closeParams.rightMargin += owner.buttonSize;
        if (owner.adInfo.mutePosition == 1)
            closeParams.rightMargin += owner.buttonSize;
        if (owner.adInfo.playPosition == 1)
            closeParams.rightMargin += owner.buttonSize;
        if (owner.adInfo.fullScreenPosition == 1)
            closeParams.rightMargin += owner.buttonSize;
        owner.addView(owner.closeButton, closeParams);
    }

    AddCloseButtonTask(QuabevikVideoLayout videoAdPlayer) {
        owner = videoAdPlayer;
    }

    private QuabevikVideoLayout owner;
}
