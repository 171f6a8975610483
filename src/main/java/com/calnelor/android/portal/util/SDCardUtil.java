/*
 * Reports whether external storage is currently mounted.
 */
package com.calnelor.android.portal.util;

import android.os.Environment;

/**
 * SD 卡状态
 */
public class SDCardUtil {

	public static boolean sdCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
