/*
 * Tells whether the system's screen size class is large or larger, using the system configuration
 * rather than an activity's.
 */
package com.xxx.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * 大屏（large 及以上）设备。
     */
    public static boolean isLargeScreen() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size classes are ordered, so xlarge passes as well.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
