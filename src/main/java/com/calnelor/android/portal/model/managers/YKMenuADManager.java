/*
 * Fetches the advertisement for one channel id and delivers it, parsed into a YKMenuAD, to the
 * callback stored on the manager. That callback must be set through setYkMenuADCallback before the
 * reply arrives, because it is called without a null check.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKMenuAD;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单栏广告管理类
 * 
 */
public class YKMenuADManager extends YKManager {

	public YKMenuADManager(Context context) {
		super(context);
	}

	private YKMenuADCallback ykMenuADCallback;

	public YKMenuADCallback getYkMenuADCallback() {
		return ykMenuADCallback;
	}

	public void setYkMenuADCallback(YKMenuADCallback ykMenuADCallback) {
		this.ykMenuADCallback = ykMenuADCallback;
	}

	/**
	 * 广告
	 * 
	 * @param cateId
	 *            参数依据频道id获取广告
	 * @return
	 */
	public HttpTask requestMenuAD(String cateId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cateid", cateId);

		return super.doPost("206", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				// A fresh, unparsed YKMenuAD is passed on even when the request failed or Contents
				// could not be read, so callers should check r before using its fields.
				YKMenuAD menuAD = new YKMenuAD();
				if (r.isSucceeded()) {
					try {
						JSONObject c = result.getJSONObject("Contents");
						menuAD.parseJson(c.toString());

					} catch (JSONException e) {
						e.printStackTrace();
						r.fail();
					}
				}
				ykMenuADCallback.doMenuADCallback(menuAD, r);
			}
		});
	}

}
