/*
 * Builds fixed paths under the external storage root for the app's main, video and entrance-ad
 * folders. getDirectory gives named subfolders of the main folder.
 */
package com.calnelor.android.portal.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD卡上的目录
 */
public class Directory {

    /**
     * 应用主目录，保存的图片在其下的 Images 中
     */
    public static final String DIRECTORY_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "portal";

    /**
     * 缓存的视频，以分隔符结尾，可直接接文件名
     */
    public static final String DIRECTORY_VIDEOS = DIRECTORY_MAIN + File.separator + "Videos" + File.separator;

    /**
     * 开机广告的图片与数据，以分隔符结尾，可直接接文件名
     */
    public static final String ENTRANCE_AD = DIRECTORY_MAIN + File.separator + "EntranceAd" + File.separator;

    /**
     * 主目录下名为 name 的子目录；主目录不存在时先建好，子目录由调用者创建
     */
    public static File getDirectory(Context context, String name) {
        // Only the main folder is made here. The returned subfolder is just a path that callers
        // create before writing into it.
        File main = new File(DIRECTORY_MAIN);
        if (!main.exists()) {
            main.mkdirs();
        }
        return new File(main, name);
    }
}
