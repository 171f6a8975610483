/*
 * Fetches a user's coin balance by user id and passes it as a string to a callback given with that
 * call. The manager keeps no state, and the callback receives only the balance, not the request
 * result.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YKGetYoubiCountManager extends YKManager {

	public YKGetYoubiCountManager(Context aContext) {
		super(aContext);
	}

	/**
	 * 根据用户id获取对应用户的友币数
	 * 
	 * @param aUserId
	 *            用户id
	 * @param aCallback
	 * @return
	 */
	public HttpTask requestYoubiCount(String aUserId,
			final YKGetYoubiCountCallback aCallback) {
		HashMap<String, Object> lParamsMap = new HashMap<String, Object>();
		lParamsMap.put("userid", aUserId);
		return super.doPost("233", lParamsMap, new YKCallback() {

			@Override
			public void doCallback(JSONObject aJsonObject,
					YKResult aYkResult) {
				String lYoubi = "";
				// A null response returns before the callback is called, so in that case the
				// caller is never notified.
				if (aJsonObject == null) {
					return;
				}
				if (aCallback != null) {
					try {
						// Contents is itself a JSON string that is parsed a second time. The
						// balance is the "money" field of the first element of its "content"
						// array.
						JSONObject lJsonObject = new JSONObject(aJsonObject.getString("Contents"));
						JSONArray lJsonArray = lJsonObject.getJSONArray("content");
						// 取第一条记录的友币数
						lYoubi = lJsonArray.getJSONObject(0).getString("money");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If parsing fails or the array is empty, the callback still runs with the
					// empty string.
					aCallback.getYoubiCount(lYoubi);
				}
			}
		});
	}

	public interface YKGetYoubiCountCallback {
		public void getYoubiCount(String aYoubi);
	}
}
