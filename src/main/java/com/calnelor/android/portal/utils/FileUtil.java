/*
 * Takes a file name from a URL, and deletes a path only when it is a regular file.
 */
package com.calnelor.android.portal.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 取地址最后一段作文件名，如 "http://a.b/c/d.jpg" 得 "d.jpg"
     */
    public static String getFileName(String url) {
        // If there is no "/", lastIndexOf returns -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 删除文件，文件不存在时返回 false
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a directory or a missing path without trying to delete it.
        return file.isFile() && file.delete();
    }
}
