/*
 * Uploads a new head image for a user: userid, username, imgName and the file, sent under the key
 * "attach[]", go out in one POST. The raw JSON reply is handed to the caller's callback unparsed,
 * whatever the result, so judging success is left to that callback. A null callback drops the
 * reply.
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

import org.json.JSONObject;

public class YKUpdateHeadImageManager extends YKManager {

	public YKUpdateHeadImageManager(Context context) {
		super(context);
	}
	
	public HttpTask requestUpdateHeadImage(String userid, String username, 
			String imgName, File file, final YKUpdateHeadImageCallback callback) {
		String requestTitleId = 
				"229";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("username", username);
		params.put("imgname", imgName);
		params.put("attach[]", file);
		return super.doPost(requestTitleId, 
				params, new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject,
							YKResult result) {
						if (callback != null) {
							callback.updateHeadImageCallback(jsonObject);
						}
					}
		});
	}
	
	public static interface YKUpdateHeadImageCallback {
		public void updateHeadImageCallback(JSONObject jsonObject);
	}
}
