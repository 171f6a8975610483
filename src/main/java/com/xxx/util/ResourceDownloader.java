/*
 * Each download call starts its own thread. That thread fetches url into root/basePath under the
 * url's last path segment, then either unzips a .zip into basePath/folder or decodes the file as a
 * bitmap. The result is posted through a main-looper Handler to the callback field, which is read
 * only when the post runs. A nonzero downloadFile result or an exception while unpacking ends the
 * thread with no callback.
 */
package com.xxx.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.xxx.adview.AdResourceHelper;
import com.xxx.video.BitmapCallback;

import java.io.File;
import java.util.HashSet;

/**
 * 把广告资源下载到缓存的 basePath 目录；页面压缩包（.zip）再解压到其下的 folder 目录。
 * 完成后在主线程回调，图片带上解出的 Bitmap，其它为 null；下载失败不回调。
 */
public class ResourceDownloader {

    private BitmapCallback callback;

    private Handler handler = new Handler(Looper.getMainLooper());

    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    public void download(final String url, final String basePath, final String folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = ImageLoader.getFileName(url);
                File dir = new File(ImageLoader.getInstance().getCacheDir(), basePath);
                dir.mkdirs();
                // Only a return value of 0 counts as success; anything else stops silently.
                if (AdResourceHelper.downloadFile(url, dir.getAbsolutePath(), fileName, new HashSet()) != 0) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    // The extension check ignores case and runs on the name without its query, so
                    // FILE.ZIP?v=2 counts as a zip.
                    if (fileName.toLowerCase().endsWith(".zip")) {
                        AdResourceHelper.unzipFile(new File(dir, fileName), new File(dir, folder).getAbsolutePath());
                    } else {
                        // A file that is not a decodable image gives a null bitmap, which is still
                        // delivered.
                        bitmap = ImageLoader.getInstance().loadBitmap(basePath, fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                notifyLoaded(bitmap);
            }
        }).start();
    }

    /**
     * 资源已在缓存中。
     */
    public void loadLocal(String url, String basePath, String folder) {
        // Does no I/O; the arguments are not read, and the callback gets null on the main thread.
        notifyLoaded(null);
    }

    private void notifyLoaded(final Bitmap bitmap) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery time, so a callback set after download
                // was called still receives the result.
                if (callback != null) {
                    callback.onSetBitmapCallback(bitmap);
                }
            }
        });
    }
}
