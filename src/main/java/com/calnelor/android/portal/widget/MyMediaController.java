package com.calnelor.android.portal.widget;

import android.content.Context;
import android.widget.MediaController;

/**
 * Media controller of the splash video ad: it never shows playback controls over the ad.
 */
public class MyMediaController extends MediaController {

    public MyMediaController(Context context) {
        super(context);
    }

    @Override
    public void show(int timeout) {
    }
}
