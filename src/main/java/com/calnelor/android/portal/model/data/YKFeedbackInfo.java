/*
 * Holds a JSON object as-is with no typed fields: parseJson stores the parsed input, and getJson
 * serializes it or returns "{}" when nothing was stored.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import org.json.JSONException;
import org.json.JSONObject;

public class YKFeedbackInfo extends YKData {

	private static final long serialVersionUID = 1L;

	private JSONObject jsonObject;

	@Override
	public void parseJson(String json) {

		try {
			// Malformed input throws before the assignment, so the previous object stays.
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getJson() {

		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		return jsonObject.toString();
	}

}
