/*
 * Reads and updates a user's profile through two POST requests, each returning the server's JSON
 * reply to its callback as a string. Neither path looks at the YKResult or parses the reply, so
 * the callback receives the raw text and decides what it means.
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

public class YKUserInfoManager extends YKManager {

	public YKUserInfoManager(Context context) {
		super(context);
	}
	
	public HttpTask requestGetUserInfo(String userid, final YKGetUserInfoCallback callback) {
		String requestTitleId = 
				"264";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		return super.doPost(requestTitleId, 
				params, new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject,
							YKResult result) {
						// A null callback and a null reply are both skipped, so nothing is
						// reported in either case.
						if (callback != null) {
							if (jsonObject != null) {
								callback.getUserInfoCallback(jsonObject.toString());
							}
						}
					}
		});
	}
	
	public HttpTask requestUpdateUserInfo(String userid, String realname, 
			String address, String phonenumber, final YKUpdateUserInfoCallback callback) {
		String requestTitleId = 
				"265";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("realname", realname);
		params.put("address", address);
		params.put("phonenumber", phonenumber);
		return super.doPost(requestTitleId, 
				params, new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject,
							YKResult result) {
						// Unlike the read path, this calls the callback and jsonObject.toString()
						// directly, so the callback must not be null and a reply object must be
						// present.
						callback.updateUserInfoCallback(jsonObject.toString());
					}
		});
	}
	
	
	public static interface YKGetUserInfoCallback {
		public void getUserInfoCallback(String result);
	}
	
	public static interface YKUpdateUserInfoCallback {
		public void updateUserInfoCallback(String result);
	}
	
}
