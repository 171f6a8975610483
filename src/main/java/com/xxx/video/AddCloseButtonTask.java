package com.xxx.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.xxx.adview.AdResourceHelper;
import com.xxx.f.badge.BadgeInfo;

/**
 * Places the close badge at the video's top-right corner (53 is TOP|RIGHT), 10 px in from each
 * edge. It moves one buttonSize left for the extra button and for each of mute, play and full
 * screen at position 1.
 */
final class AddCloseButtonTask implements Runnable {

    public final void run() {
        // Whole seconds, 0 when unknown, e.g. 65400 ms gives 65.
        int duration = owner.player.getDuration() > 0 ? owner.player.getDuration() / 1000 : 0;

        Context context = owner.context;
        BadgeInfo badgeinfo = AdResourceHelper.parseElement(owner.badgeText, duration, owner.adInfo.badgeConfig);
        owner.closeButton = new CloseButton(owner.context, badgeinfo);
        owner.closeButton.setId(9999);
        owner.closeButton.setOnClickListener(owner);
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) owner.player.getView().getLayoutParams();
        android.widget.FrameLayout.LayoutParams layoutparams1 = new android.widget.FrameLayout.LayoutParams(-2, -2);
        if (owner.getHeight() > layoutparams.height)
            layoutparams1.topMargin = (owner.getHeight() - layoutparams.height) / 2;
        else
            layoutparams1.rightMargin = (owner.getWidth() - layoutparams.width) / 2;
        layoutparams1.topMargin += 10;
        layoutparams1.rightMargin += 10;
        layoutparams1.gravity = 53;
        if (owner.adInfo.hasExtraButton())
            layoutparams1.rightMargin += owner.buttonSize;
        if (owner.adInfo.mutePosition == 1)
            layoutparams1.rightMargin += owner.buttonSize;
        if (owner.adInfo.playPosition == 1)
            layoutparams1.rightMargin += owner.buttonSize;
        if (owner.adInfo.fullScreenPosition == 1)
            layoutparams1.rightMargin += owner.buttonSize;
        owner.addView(owner.closeButton, layoutparams1);
    }

    AddCloseButtonTask(QuabevikVideoLayout videoAdPlayer) {
        owner = videoAdPlayer;
    }

    private QuabevikVideoLayout owner;
}
