/*
 * Sends a push-tracking request with the subscribed column id and the current column. No callback
 * is passed, so the reply is not handled here.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息推送
 * 
 */
public class YKPushManager extends YKManager {
	public YKPushManager(Context context) {
		super(context);
	}

	/**
	 * @param atype
	 *            当前栏目
	 * @param asubscribeId
	 *            订阅栏目Id
	 * @return
	 */
	public HttpTask requestTracePush(String asubscribeId, final String atype) {
		// Note the argument order: the subscribe id comes first, then atype.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("asubscribeid", asubscribeId);
		params.put("atype", atype);

		return super.doPost("128", params, null);
	}

}
