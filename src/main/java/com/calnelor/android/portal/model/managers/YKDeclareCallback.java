/*
 * Receives the result of a declare request once its response is handled.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;

public interface YKDeclareCallback {
	public void doDeclareCallback(YKResult result);
}
