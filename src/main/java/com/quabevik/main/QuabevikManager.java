/*
 * Process-wide settings read by every banner ad. The publisher id goes into each request address,
 * and the cache flag is read once when a banner is built.
 */
package com.quabevik.main;

/**
 * 广告的全局设置。
 */
public class QuabevikManager {

    public static int screenWidth;

    public static int screenHeight;

    /**
     * 视频用 TextureView 播放，否则用 SurfaceView。
     */
    public static boolean useTextureView = false;

    /**
     * Stays null until setPublishID is called; a request address then carries "pid=null".
     */
    private static String publishID;

    private static boolean disableCache = false;

    public static void setPublishID(String id) {
        publishID = id;
    }

    public static String getPublishID() {
        return publishID;
    }

    /**
     * 关闭缓存时，没有网络就不请求广告，也不使用上次缓存的广告数据。
     */
    public static boolean isDisableCache() {
        return disableCache;
    }
}
