/*
 * Measures a file, or a folder with all its subfolders, in bytes and converts the total to B, KB,
 * MB or GB, rounded to two decimals.
 */
package com.calnelor.android.portal.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小工具类
 */
public class FileSizeUtil {

    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * 文件或文件夹（含子目录）的总大小，按 sizeType 换算（1 B，2 KB，3 MB，4 GB），保留两位小数
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        // A plain file is measured by its length; a directory is summed recursively.
        long size = file.isDirectory() ? getFilesSize(file) : file.length();
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024d;
                break;
            case SIZETYPE_MB:
                value = size / 1048576d;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824d;
                break;
            // Any sizeType other than 2, 3 or 4 returns plain bytes.
            default:
                value = size;
                break;
        }
        // Rounds half up to two places: 1536 bytes as KB gives 1.5, and 1000 bytes as KB
        // (0.9765625) gives 0.98.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long getFilesSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null when the folder cannot be read, so that folder counts as 0.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFilesSize(f) : f.length();
        }
        return size;
    }
}
