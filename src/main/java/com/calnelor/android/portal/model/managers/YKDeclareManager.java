/*
 * Sends a declare request by putting the four string arguments into a map and posting it with
 * request code "196" through the base manager's doPost. When the response is handled, the result
 * is passed on to the callback held in the field. That field is read only at that moment, so it
 * must be set through setmDeclareCallback before the response comes back.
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

public class YKDeclareManager extends YKManager {
	/**
	 * Shared by every request made through this instance, so the value set most recently is the
	 * one that receives each result.
	 */
	private YKDeclareCallback mDeclareCallback;

	public YKDeclareCallback getmDeclareCallback() {
		return mDeclareCallback;
	}

	public void setmDeclareCallback(YKDeclareCallback mDeclareCallback) {
		this.mDeclareCallback = mDeclareCallback;
	}

	public YKDeclareManager(Context context) {
		super(context);
	}

	public HttpTask requestDeclare(String uid, String aid, String hotlevel, String cancel_attitude) {

		Map<String, Object> paramerMap = new HashMap<String, Object>();
		paramerMap.put("uid", uid);
		paramerMap.put("aid", aid);
		paramerMap.put("hotlevel", hotlevel);
		paramerMap.put("cancel_attitude", cancel_attitude);

		return super.doPost("196", paramerMap, new YKCallback() {

			@Override
			public void doCallback(JSONObject response, YKResult result) {
				// Only the result goes on to the caller, and the raw JSON response is dropped.
				mDeclareCallback.doDeclareCallback(result);
			}
		});
	}
}
