/*
 * Sends a lottery request built from the user id, prize id and timestamp. The reply's Contents
 * object becomes a status code and a message for a YKLotteryCallback. The callback is passed with
 * each call rather than stored on the instance, and it may be null, in which case the outcome is
 * dropped.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖
 * 
 */
public class YKLotteryManager extends YKManager {

	public YKLotteryManager(Context context) {
		super(context);
	}

	/**
	 * 抽奖列表
	 * 
	 * @param userid
	 *            用户id
	 * @param prizeid
	 *            抽奖编号
	 * @param timestring
	 *            时间戳
	 * @return
	 */
	public HttpTask requestLotteryList(String userid, String prizeid, String timestring, YKLotteryCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("prizeid", prizeid);
		params.put("timestring", timestring);

		return super.doPost("242", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				// The defaults survive a parse failure: status stays 0 when Contents is missing or
				// not an object, and optInt and optString also yield 0 and an empty string for
				// absent keys.
				int status = 0;
				String msg = "";
				try {
					JSONObject content = result.getJSONObject("Contents");
					status = content.optInt("status");
					msg = content.optString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without a readable Contents object reaches the caller as status 0
					// with the not-won message set here.
					msg = "很遗憾，您没有中奖";
				}
				if (callback != null) {
					callback.doLotteryCallback(status, msg);
				}
			}

		});
	}

	/**
	 * 抽奖列表回调
	 */
	public static interface YKLotteryCallback {
		public void doLotteryCallback(int status, String msg);
	}

}
