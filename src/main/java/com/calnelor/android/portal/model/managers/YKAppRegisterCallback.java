/*
 * Receives the YKResult of an app registration request.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;

public interface YKAppRegisterCallback {
	
	void doAppRegisterCallback(YKResult result);

}
