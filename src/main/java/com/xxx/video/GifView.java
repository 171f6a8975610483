/*
 * Plays a cached animated gif as a view that redraws itself in a loop. The constructor starts a
 * background thread that downloads the file only when it is missing, decodes it as a Movie and
 * posts the result to the main thread. On the main thread the result is stored and the owner is
 * told through onSetBitmapCallback(null). left, top, width and height must be set before the view
 * is attached, because onAttachedToWindow turns them into its frame-layout params.
 */
package com.xxx.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.xxx.adview.AdResourceHelper;
import com.xxx.util.ImageLoader;

import java.io.File;
import java.util.HashSet;

/**
 * An animated gif slot. The gif is fetched into cacheDir/basePath and played in a loop, stretched
 * to width x height; the view places itself at left, top in its owner. Clicks go to the owner,
 * which looks the slot up by this view's ID.
 */
public final class GifView extends View {

    public int left;
    public int top;
    public int width;
    public int height;

    public AdBannerView owner;

    private Movie movie;

    /**
     * Uptime of the first drawn frame; 0 means the loop has not started, and each frame's time is
     * measured from it.
     */
    private long movieStart;

    public GifView(Context context, final String basePath, final String url, String link, boolean audio) {
        super(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(ImageLoader.getInstance().getCacheDir(), basePath);
                dir.mkdirs();
                String fileName = ImageLoader.getFileName(url);
                File file = new File(dir, fileName);
                // A cached file is reused as it is; only a missing one is downloaded.
                if (!file.exists()) {
                    AdResourceHelper.downloadFile(url, dir.getPath(), fileName, new HashSet());
                }
                // If the file is still absent after the download, movie stays null and onDraw
                // draws nothing.
                final Movie decoded = file.exists() ? Movie.decodeFile(file.getPath()) : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        movie = decoded;
                        invalidate();
                        if (owner != null) {
                            owner.onSetBitmapCallback(null);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A reported duration of 0 falls back to 1000 ms, so the modulo never divides by zero. For
        // example, 2500 ms after the start with a 1000 ms loop, frame time 500 is shown.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        // Each axis is scaled on its own, so the aspect ratio is not kept. A 100x50 gif in a
        // 200x200 view is scaled by 2 across and 4 down.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asking for another draw straight away keeps the animation moving while the view is
        // drawn.
        invalidate();
    }
}
