/*
 * Keeps the screen's pixel size in static fields. They stay 0 until init runs and hold the values
 * from the most recent init call.
 */
package com.xxx.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）。
 */
public class DisplayInfo {

    public static int screenWidth;

    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
