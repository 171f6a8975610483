/*
 * Sends ad statistics requests through the inherited doPost and doGet, forwarding outcomes to the
 * registered YKADStatisticsCallback. The two coded requests check for a missing callback, the
 * third-party request does not, and the tracking request reports to no callback but may start a
 * follow-up GET.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnelor.android.portal.constant.Url;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告统计Manager
 * 
 */
public class YKADStatisticsManager extends YKManager {

	/**
	 * May stay null; the two coded requests then drop their results.
	 */
	private YKADStatisticsCallback ykadStatisticsCallback;

	public YKADStatisticsManager(Context ctx) {
		super(ctx);
	}

	public void setYkadStatisticsCallback(
			YKADStatisticsCallback ykadStatisticsCallback) {
		this.ykadStatisticsCallback = ykadStatisticsCallback;
	}

	/**
	 * 开屏广告前次数统计
	 * 
	 * @param advid
	 *            开屏广告id
	 **/
	public HttpTask requestLoadingADStatistics(String advid, String url,
			String pointId) {
		Log.d("YKADStatisticsManager", "requestLoadingADStatistics, poiontld = " + pointId);
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        params.put("advid", advid);
        params.put("pointId", pointId);
        // Posts url, advid and pointId with "123" as the first argument to doPost.
        return super.doPost("123", params, new YKCallback() {
            @Override
            public void doCallback(JSONObject jsonObjectContent, YKResult result) {
                if(null != ykadStatisticsCallback){
                	ykadStatisticsCallback.doLoadingADCallback(result);
                }
            }
        });
	}
	
	/**
	 * 新闻列表广告位,文章详情广告位统计
	 * 
	 * @param articleId
	 *            文章Id
	 **/
	public HttpTask requestArticleADStatistics(String articleId, String url,
			String pointId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("articleId", articleId);
		params.put("pointId", pointId);
		return super.doPost("121", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {
				if (null != ykadStatisticsCallback) {
					ykadStatisticsCallback.doArticleADCallback(result);
				}
			}
		});
	}	

	/**
	 * 文章第三方统计
	 * 
	 * @param url
	 *            统计地址
	 * */
	public HttpTask requestArticleADStatisticsUrl(String url) {
		// The callback is invoked without a null check, so it must be set before a response
		// arrives.
		return super.doGet(url, "", new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {
				ykadStatisticsCallback.doArticleADCallback(result);
			}
		});
	}

	/**
	 * 闪屏广告统计接口
	 */
	public HttpTask requestLoadingAdStatistics(String trackUrl) {
		// trackUrl goes into the c parameter as given, without encoding, and the full address
		// passes through Url.to before posting.
		return super.doPost(Url.to("http://stats.portal.example/s?z=site&c=" + trackUrl
				+ "&op=1"), "", "", new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result) {
				if (result.isSucceeded() && jsonObjectContent != null) {
					// optString gives an empty string for a missing "track" field, so only a
					// non-empty value triggers the follow-up GET, which has no callback.
					String trackUrl = jsonObjectContent.optString("track");
					if (!TextUtils.isEmpty(trackUrl)) {
						doGet(trackUrl, "", null);
					}
				}
			}
		});
	}
}
