/*
 * Callback through which YKMenuADManager hands the parsed menu advertisement and its request
 * result upward.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKMenuAD;

public interface YKMenuADCallback {
	// 回调上层
	public void doMenuADCallback(YKMenuAD menuAD, YKResult result);

}
