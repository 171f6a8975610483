/*
 * Posts an app recommendation request with empty parameters and hands the raw response JSON to the
 * caller's callback.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import org.json.JSONObject;

/**
 * 周边应用推荐Manager
 * 
 */
public class YKAppRecommendManager extends YKManager {

	public YKAppRecommendManager(Context ctx) {
		super(ctx);
	}

	public HttpTask requestAppRecommend(
			final YKAppRecommendCallback callback) {
		return super.doPost("114", "", new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {
				// The YKResult is not passed on, so the callback gets the JSON whether or not the
				// request succeeded; callback must not be null.
				callback.doAppRecommendCallback(jsonObjectContent);
			}
		});
	}

	public interface YKAppRecommendCallback extends YKCallback {
		void doAppRecommendCallback(JSONObject  jsonObjectContent);
	}
}
