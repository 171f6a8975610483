/*
 * Sends a password change for a user, identified by uid and mobile, as one POST carrying the new
 * password. The reply is not inspected here. The raw JSON object and the YKResult go straight to
 * the caller's callback, which must judge success itself. A null callback means the reply is
 * ignored.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YKUpdatePwdManager extends YKManager {

	public YKUpdatePwdManager(Context context) {
		super(context);
	}
	
	public HttpTask requestUpdatePwd(String uid, String mobile,
			String password, final YKUpdatePwdCallback callback) {
		String requestTitleId = "226";

		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("uid", uid);
		requestParams.put("mobile", mobile);
		requestParams.put("password", password);
		
		return super.doPost(requestTitleId, requestParams, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObject,
					YKResult result) {
				if (callback != null) {
					callback.doUpdatePwdCallback(jsonObject, result);
				}
			}
		});
	}
	
	public static interface YKUpdatePwdCallback {
		public void doUpdatePwdCallback(JSONObject jsonObject, YKResult result);
	}
}
