package com.xxx.video;

/**
 * Lays the layout's controls out again when the video's TextureView changes size.
 */
public final class SizeChangeListener {
    private QuabevikVideoLayout layout;

    SizeChangeListener(QuabevikVideoLayout layout) {
        this.layout = layout;
    }

    public final void onSizeChanged() {
        QuabevikVideoLayout.layoutControls(layout);
    }
}
