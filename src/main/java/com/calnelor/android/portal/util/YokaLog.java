/*
 * Thin logging wrappers over android.util.Log. The exception variant uses a fixed tag and attaches
 * the stack trace.
 */
package com.calnelor.android.portal.util;

import android.util.Log;

/**
 * 日志
 */
public class YokaLog {

	private static final String TAG = "Yoka";

	public static void e(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null".
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(Exception e) {
		// Exceptions without a message, such as many NullPointerExceptions, are logged with the
		// message "null".
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
