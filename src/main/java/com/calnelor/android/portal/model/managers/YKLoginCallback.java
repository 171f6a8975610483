/*
 * Delivers the user info with the request result. YKLoginManager passes a fresh empty YKUserInfo
 * whenever the login did not yield a profile.
 */
package com.calnelor.android.portal.model.managers;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKUserInfo;

/**
 * 用户登录<br/>
 * 
 */
public interface YKLoginCallback {
	
	public void doLoginCallback(YKUserInfo userInfo, YKResult result);

}
