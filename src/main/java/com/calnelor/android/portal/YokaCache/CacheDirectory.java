/*
 * Chooses the app's cache root and builds per-request file paths under its temp subfolder.
 * initCache must run before getRequestCacheDirectory, which reads the shared static cacheFile that
 * the read and write tasks resolve their files through.
 */
package com.calnelor.android.portal.YokaCache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class CacheDirectory {
    private final static String TAG = "CacheDirectory";
	
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	
	/**
	 * 缓存目录
	 * */
	private static File cacheFile;

	public final static String CACHE_TEMP = "temp";
	
	private CacheDirectory() {
	}
	/**
	 * 初始化CacheDirectory
	 * */
	public static void initCache(Context context){
		cacheFile = getCacheDirectory(context);
	}

	public static File getCacheDirectory(Context context) {
		File appCacheDir = null;
		// Order of preference: external cache when mounted and write permission is granted, then
		// the internal cache dir, then a path under the files dir.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			appCacheDir = new File(context.getFilesDir().getPath() + "/" + context.getPackageName() + "/cache/");
		}
		return appCacheDir;
	}
	/**
	 * 得到请求的缓存文件
	 * @param cahcheFileName 缓存文件名
	 */
	public static File getRequestCacheDirectory(String cahcheFileName){
		// Example: "news" becomes <cacheFile>/temp/news; if initCache was never called, the result
		// is the relative path temp/news.
		cahcheFileName = CACHE_TEMP + File.separator + cahcheFileName;
		return new File(cacheFile,cahcheFileName);
	}
	/**
	 * 获取SD卡缓存目录
	 */
	private static File getExternalCacheDir(Context context) {
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(),
				"Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()),
				"cache");
		if (!appCacheDir.exists()) {
			// A failed mkdirs returns null so getCacheDirectory falls back to internal storage;
			// .nomedia is only created along with a fresh directory, and its failure is ignored.
			if (!appCacheDir.mkdirs()) {
				return null;
			}
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				;
			}
		}
		return appCacheDir;
	}
	/**
	 * 是否具有使用SD卡的权限
	 */
	private static boolean hasExternalStoragePermission(Context context) {
		return context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
	}
}
