/*
 * Posts a registration request carrying one Aimei parameter and reports the YKResult to the
 * registered YKAppRegisterCallback.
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

/**
 * 软件注册manager
 * 
 */
public class YKAppRegisterManager extends YKManager {

	/**
	 * Must be set before a response arrives; it is called without a null check.
	 */
	private YKAppRegisterCallback ykAppRegisterCallback;

	public YKAppRegisterCallback getYkAppRegisterCallback() {
		return ykAppRegisterCallback;
	}

	public void setYkAppRegisterCallback(
			YKAppRegisterCallback ykAppRegisterCallback) {
		this.ykAppRegisterCallback = ykAppRegisterCallback;
	}

	public YKAppRegisterManager(Context ctx) {
		super(ctx);

	}

	public HttpTask requestAppRegister(String aimei) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key "Aimei" is sent exactly as spelled here.
		params.put("Aimei", aimei);
		return super.doPost("11", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {
				// The response JSON is not passed on; only the result reaches the callback.
				ykAppRegisterCallback.doAppRegisterCallback(result);
			}

		});

	}

}
