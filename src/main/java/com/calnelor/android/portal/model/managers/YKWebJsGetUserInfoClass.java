/*
 * Exposes device and user identifiers to JavaScript in a WebView; each @JavascriptInterface method
 * returns a "label:value" string built from the given activity.
 */
package com.calnelor.android.portal.model.managers;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

public class YKWebJsGetUserInfoClass {
	Activity activity;
	/** 
	 * Instantiate the interface and set the context 
	 */   
	public YKWebJsGetUserInfoClass(Activity activity) {   
		this.activity = activity;
	}   
	/** 
	 * Get imei 
	 */  
	@JavascriptInterface
	public String getImei() {
		return "imei:" + YKUtil.getIMEI(activity);
	}   
	/** 
	 * Get mac 
	 */
	@JavascriptInterface
	public String getMac() {   
		return "mac:" + YKUtil.getWLANMACAddress(activity);
	}   
	/** 
	 * Get user id
	 */  
	@JavascriptInterface
	public String getUserId() {  
		// When no user is logged in the value part is empty, giving "userid:"; a logged-in uid of
		// 42 gives "userid:42".
		return "userid:" + (YKUserInfoUtil.isLogin(activity) ? "" + YKUserInfoUtil.getUserInfo(activity).getUid() : "");   
	}   
	/** 
	 * Get client id
	 */  
	@JavascriptInterface
	public String getClientId() {   
		// A null or empty client id becomes an empty value, so JavaScript gets "clientid:" rather
		// than "clientid:null".
		return "clientid:" + (TextUtils.isEmpty(YKDeviceInfoUtil.getClientID(activity)) ? "" : YKDeviceInfoUtil.getClientID(activity));   
	}  
}
