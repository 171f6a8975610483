package com.xxx.video;

import android.view.View;

/**
 * A click on an image slot is handled by its banner view like any other slot's.
 */
final class ImageClickListener implements View.OnClickListener {
    private AdBannerView bannerView;
    private ControlButton button;

    ImageClickListener(AdBannerView bannerView, ControlButton button) {
        this.bannerView = bannerView;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        bannerView.onClick(button);
    }
}
