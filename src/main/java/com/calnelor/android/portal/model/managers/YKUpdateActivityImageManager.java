/*
 * Uploads an image file for an activity and fetches the server time, each through one POST whose
 * JSON reply is unpacked to a single string. The upload sends userid, timestring, imgName and the
 * file under "attach[]", and passes the imgurl from Contents to the caller's callback. The time
 * request reads Contents.Data[0].servertime. Either callback may be null, and then the reply is
 * dropped.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKUpdateActivityImageManager extends YKManager {

	public YKUpdateActivityImageManager(Context context) {
		super(context);
	}
	
	public HttpTask requestUpdateActivityImage(String userid, String timestring, String imgName,
			File file, final YKUpdateActivityImageCallback callback) {
		String requestTitleId = 
				"235";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("timestring", timestring);
		params.put("imgname", imgName);
		params.put("attach[]", file);
		return super.doPost(requestTitleId, 
				params, new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject,
							YKResult result) {
						if (callback != null) {
							if (result.isSucceeded()) {
								// The callback fires only when the request succeeded and Contents
								// is present, otherwise nothing is reported; optString yields an
								// empty string if imgurl is missing.
								JSONObject content = (JSONObject) jsonObject.opt("Contents");
								if (content != null) {
									String imgurl = content.optString("imgurl");
									callback.updateActivityImageCallback(imgurl);
								}
							}
						}
					}
		});
	}
	
	public HttpTask getServerTime(final YKGetServiceTimeCallback callback) {
		String reqCode = "118";
		return super.doPost(reqCode, "", new YKCallback() {
			
			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				if (callback != null) {
					// The callback is reached only when Contents holds a non-empty Data array; it
					// receives the servertime of the first element, or an empty string if that key
					// is absent.
					JSONObject contents = (JSONObject) jsonObject.opt("Contents");
					if (contents != null) {
						JSONArray json = contents.optJSONArray("Data");
						if (json != null && json.length() > 0) {
							JSONObject content = (JSONObject) json.opt(0);
							String servertime = content.optString("servertime");
							callback.getServiceTimeCallback(servertime);
						}
					}
				}
			}
		});
		
	}
	
	public static interface YKUpdateActivityImageCallback {
		public void updateActivityImageCallback(String imgurl);
	}
	
	public static interface YKGetServiceTimeCallback {
		public void getServiceTimeCallback(String timestring); 
	}
}
