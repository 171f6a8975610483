/*
 * Helpers for deleting a file and for preparing an image file for sharing. The image is taken from
 * a disk cache path, or, if reading that path fails, from an in-memory bitmap.
 */
package com.calnelor.android.portal.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.calnelor.android.portal.utils.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：删除文件；为分享准备一份图片文件
 */
public class FileUtil {

	public static boolean deleteFile(Context context, String path) {
		// The context is not used; the call passes straight to the utils FileUtil.
		return com.calnelor.android.portal.utils.FileUtil.deleteFile(path);
	}

	/**
	 * 把图片的磁盘缓存复制到分享目录（文件名取自网络地址），缓存读不到时存下 bitmap。失败返回 null
	 */
	public static File createShareFile(Context context, String cachePath, Bitmap bitmap, String netUrl) {
		// The copy goes to a "share" folder in the external cache directory. The file name is the
		// last path segment of netUrl, for example "d.jpg".
		File dir = new File(context.getExternalCacheDir(), "share");
		dir.mkdirs();
		File shareFile = new File(dir, com.calnelor.android.portal.utils.FileUtil.getFileName(netUrl));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(cachePath);
			out = new FileOutputStream(shareFile);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of file, which ends the loop. Each chunk is up to 8192 bytes.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// The finally block closes both streams before the caller receives this file.
			return shareFile;
		} catch (IOException e) {
			YokaLog.e(e);
			// The fallback writes the bitmap into the Images directory through BitmapUtil, not the
			// share folder. The "" that saveBitmap returns on failure maps to null.
			if (bitmap != null) {
				String path = BitmapUtil.saveBitmap(context, bitmap, shareFile.getName());
				return path.length() > 0 ? new File(path) : null;
			}
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				YokaLog.e(e);
			}
		}
	}
}
