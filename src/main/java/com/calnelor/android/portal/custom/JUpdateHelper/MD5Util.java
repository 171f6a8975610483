/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks. It returns 32
 * lowercase hex characters.
 */
package com.calnelor.android.portal.custom.JUpdateHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 MD5，小写十六进制，与 utils.MD5 的格式一致
 */
public class MD5Util {

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is reported as IOException, so callers handle one exception
            // type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases the file even when a read throws.
            in.close();
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : md5.digest()) {
            // b & 0xff turns each signed byte into 0..255, so byte -1 becomes "ff".
            buf.append(String.format("%02x", b & 0xff));
        }
        return buf.toString();
    }
}
