/*
 * Looks up a user id by mobile number with one POST and hands the raw response JSON and the result
 * to a callback given with that call. The manager keeps no state of its own.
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

public class YKGetUidManager extends YKManager{

	public YKGetUidManager(Context context) {
		super(context);
	}
	
	/**
	 * 根据手机号码获取UID
	 * @param aMobile
	 * @param callback
	 * @return
	 */
	public HttpTask requestGetUid(String aMobile, final YKGetUidCallback callback) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("mobile", aMobile);
		// With a null callback the request is still sent, but the response is dropped.
		return doPost("227", args, new YKCallback() {
			
			@Override
			public void doCallback(JSONObject aJsonObject, YKResult aResult) {
			    if (callback != null) {
					callback.doGetUidCallback(aJsonObject, aResult);
				}
			}
		});
	}
	
	/**
	 * Receives the unparsed JSON, so the caller must extract the uid and check the result itself.
	 */
	public interface YKGetUidCallback {
		public void doGetUidCallback(JSONObject aJsonObject, YKResult aResult);
	}

}
