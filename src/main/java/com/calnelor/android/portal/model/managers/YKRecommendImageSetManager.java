/*
 * Requests recommended image sets for one article id and hands the raw reply JSON to a listener
 * given with the call.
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
 * 获取推荐图集
 */
public class YKRecommendImageSetManager extends YKManager {

	public YKRecommendImageSetManager(Context context) {
		super(context);
	}

	/**
	 * 获取推荐图集
	 * @param aid
	 * @return
	 */
	public HttpTask requestRecommendImageSet(String aid, final YKRecommendImageListener listenr) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);

		 // The reply is forwarded untouched, without consulting r, so the listener must tell
		 // success from failure itself; a null listener just discards it.
		 return doPost("250", params, new YKCallback() {
		 @Override public void doCallback(final JSONObject result, YKResult r) {
             if (listenr != null ) {
                 listenr.doRecommendImage(result);
             }
		 }
		 });
	}

    /**
     * Listeners receive the whole JSONObject, not just its Contents.
     */
    public interface YKRecommendImageListener {
        public void doRecommendImage(JSONObject result);
    }

}
