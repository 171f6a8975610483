/*
 * Fetches the main-entry information by posting request code "208" with an empty string as
 * parameters through the base manager. It hands both the raw JSON and the result to the caller's
 * callback.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import org.json.JSONObject;

public class YKMainEnterManager extends YKManager {

	public YKMainEnterManager(Context context) {
		super(context);
	}

	public HttpTask getMainEnterInfo(final YKMainEnterCallback callback) {
		return super.doPost("208", "", new YKCallback() {
			
			@Override
			public void doCallback(JSONObject rs, YKResult result) {
				// A null callback is allowed, and the response is then ignored.
				if(callback != null) {
					callback.doMainEnterCallback(rs, result);
				}				
			}
		});
	}

	/**
	 * An implementation is also a YKCallback, but this manager only calls doMainEnterCallback on
	 * it.
	 */
	public interface YKMainEnterCallback extends YKCallback {
		public void doMainEnterCallback(JSONObject json, YKResult result);
	}

}
