/*
 * Chooses the loading placeholder drawable for detail pages according to the global page colour
 * state.
 */
package com.calnelor.android.portal.util;

import com.calnelor.android.portal.R;
import com.calnelor.client.YokaConfig;

/**
 * 日间/夜间模式下的占位图
 */
public class DayNightSwitchUtil {

	public static int getDetailLoadingImageResid() {
		// When YokaConfig.pageColorState is true the _black variant is used, otherwise the default
		// one.
		return YokaConfig.pageColorState ? R.drawable.pic_default_img_black : R.drawable.pic_default_img;
	}
}
