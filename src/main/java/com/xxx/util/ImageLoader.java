/*
 * A singleton file cache rooted at a fixed folder under the app cache directory, where every path
 * is root/dir/name. init must run first, because root is static and stays null until then, and
 * every path method reads it. The text read, save, append and remove methods are synchronized on
 * the instance, so they do not interleave with one another; isCached and loadBitmap are not
 * synchronized.
 */
package com.xxx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xxx.adview.AdResourceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 广告的文件缓存：图片、视频、页面包、广告数据和日志都存放在 根目录/分目录/文件名 下，
 * 分目录一般为广告位 id。
 */
public class ImageLoader {

    private static ImageLoader instance;

    private static File root;

    private ImageLoader() {
    }

    /**
     * 以应用的缓存目录为根目录，先于其它方法调用。
     */
    public static void init(Context context) {
        // Only the application context's cache directory is taken; the passed context is not
        // stored.
        root = new File(context.getApplicationContext().getCacheDir(), "quabevik");
        root.mkdirs();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 地址最后一段，去掉查询串，如 http://a/b/c.png?x=1 得 c.png。
     */
    public static String getFileName(String url) {
        // Null in gives null out.
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        // With no slash, lastIndexOf returns -1, so the whole string is kept and a.png stays
        // a.png. A trailing slash gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public File getCacheDir() {
        return root;
    }

    public String getCachePath() {
        return root.getAbsolutePath();
    }

    public String getRootPath() {
        // Same value as getCachePath.
        return root.getAbsolutePath();
    }

    public String getCachedPath(String dir, String name) {
        return new File(new File(root, dir), name).getAbsolutePath();
    }

    public boolean isCached(String dir, String name) {
        if (name == null) {
            return false;
        }
        File file = new File(new File(root, dir), name);
        // A zero-length file counts as not cached, so an empty leftover is treated as missing.
        return file.exists() && file.length() > 0;
    }

    public Bitmap loadBitmap(String dir, String name) {
        if (!isCached(dir, name)) {
            return null;
        }
        // decodeFile returns null when the file is not a decodable image.
        return BitmapFactory.decodeFile(getCachedPath(dir, name));
    }

    /**
     * 文件不存在时返回 null。
     */
    public synchronized String read(String dir, String name) {
        File file = new File(new File(root, dir), name);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected first and decoded as UTF-8 only at the end, so multi-byte
            // characters split across 4 KB chunks stay intact.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An I/O failure is reported as null, the same as an absent file.
            return null;
        } finally {
            AdResourceHelper.closeQuietly(in);
        }
    }

    public synchronized void save(String dir, String name, String text) {
        // Replaces any existing contents of the file.
        write(dir, name, text, false);
    }

    public synchronized void append(String dir, String name, String text) {
        // Keeps the existing contents and adds text at the end.
        write(dir, name, text, true);
    }

    public synchronized void remove(String dir, String name) {
        // A missing file is not an error here; delete just returns false.
        new File(new File(root, dir), name).delete();
    }

    private void write(String dir, String name, String text, boolean append) {
        File folder = new File(root, dir);
        // Creates root/dir when needed before the file is opened.
        folder.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name), append);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            // Write errors are printed and not passed on, so callers cannot tell that a save
            // failed.
            e.printStackTrace();
        } finally {
            AdResourceHelper.closeQuietly(out);
        }
    }
}
