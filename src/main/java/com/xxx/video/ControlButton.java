package com.xxx.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xxx.adview.AdResourceHelper;
import com.xxx.util.AdLifecycleListener;
import com.xxx.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * An image of a banner: a slot's picture or the logo, loaded from the SDK's cache under basePath,
 * or a control button of the video layout, drawn from an asset.
 */
public final class ControlButton extends ImageView {

    private String basePath;

    private AdLifecycleListener listener;

    private String url;

    public ControlButton(Context context) {
        this(context, null);
    }

    public ControlButton(Context context, String basePath) {
        super(context);
        this.basePath = basePath;
    }

    /**
     * Shows the image at url, downloading it into the cache first when it is not there yet. The
     * listener hears of the bitmap (null when it could not be had) on the main thread.
     */
    public final void loadImage(String url, String key) {
        this.url = url;
        fetch(false, null);
    }

    /**
     * Fetches the image again from its URL and hands it to callback; the button itself is left
     * to the callback.
     */
    final void reload(BitmapCallback callback) {
        fetch(true, callback);
    }

    private void fetch(final boolean fresh, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String imageUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cached = fresh ? null : AdResourceHelper.getInstance().getBitmap(basePath, imageUrl, true);
                final Bitmap bitmap = cached != null ? cached : download(basePath, imageUrl);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSetBitmapCallback(bitmap);
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onDataLoaded(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches url into cacheDir/basePath (again, when its length on the server has changed) and
     * decodes it; blocking, so off the main thread only.
     */
    private static Bitmap download(String basePath, String url) {
        File dir = new File(ImageLoader.getInstance().getCacheDir(), basePath);
        dir.mkdirs();
        String fileName = ImageLoader.getFileName(url);
        AdResourceHelper.downloadFile(url, dir.getPath(), fileName, new HashSet());
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(basePath, fileName);
        if (bitmap != null) {
            AdResourceHelper.getInstance().cacheBitmap(basePath, url, true, bitmap);
        }
        return bitmap;
    }

    /**
     * Draws the named asset; a missing asset leaves the button as it was.
     */
    public final void setImage(String assetName) {
        try {
            setImageDrawable(AdResourceHelper.loadAssetDrawable(getContext(), assetName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setClickListener(AdLifecycleListener listener) {
        this.listener = listener;
    }
}
