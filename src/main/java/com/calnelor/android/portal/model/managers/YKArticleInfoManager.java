/*
 * Requests article details, a submission and recommendations through the inherited doPost. Detail
 * and recommendation responses are parsed from their "Contents" object and passed to the
 * registered YKArticleInfoCallback, which must be set first since it is called without a null
 * check; the submission response is ignored.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleInfo;
import com.calnelor.android.portal.model.data.YKRecomment;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详细Manager
 * 
 */
public class YKArticleInfoManager extends YKManager {

	private YKArticleInfoCallback ykArticleInfoCallback;

	public YKArticleInfoCallback getYkArticleInfoCallback() {
		return ykArticleInfoCallback;
	}

	public void setYkArticleInfoCallback(
			YKArticleInfoCallback ykArticleInfoCallback) {
		this.ykArticleInfoCallback = ykArticleInfoCallback;
	}

	public YKArticleInfoManager(Context ctx) {
		super(ctx);
	}

	public HttpTask requestArticleInfo(String aid, String uid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		params.put("uid", uid);
		return super.doPost("152", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {
				// The callback gets a fresh object, filled only when the request succeeded and
				// parsing worked.
				YKArticleInfo ykArticle = new YKArticleInfo();
				if (result.isSucceeded()) {
					try {
						// A missing "Contents" object throws JSONException, which marks the result
						// failed; only that exception is caught here.
						ykArticle.parseJson(jsonObjectContent
								.getJSONObject("Contents").toString());
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
					}
				}
				ykArticleInfoCallback.doArticleInfoCallback(ykArticle, result);

			}

		});

	}
	
	public HttpTask requestArticleInfoSubmit(String acate, String apostid,
			String alatng) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("acate", acate);
		params.put("apostid", apostid);
		params.put("alatng", alatng);
		// Sends acate, apostid and alatng with "17" as the first argument; the caller learns
		// nothing of the outcome.
		return super.doPost("17", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {

			}

		});

	}
	
	public HttpTask requestArticleRecommend(String aid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		return super.doPost("154", params, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {
				// Same flow as the detail request: on parse failure the result is marked failed
				// and an empty YKRecomment is still delivered.
				YKRecomment ykRecomment = new YKRecomment();
				if (result.isSucceeded()) {
					try {
						ykRecomment.parseJson(jsonObjectContent
								.getJSONObject("Contents").toString());
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
					}
				}
				ykArticleInfoCallback.doRecommentCallback(ykRecomment,result);

			}

		});

	}	


}
