/*
 * Fetches a paged article list and a focus block per channel, parses them and hands them to one
 * listener. That listener is set through setWeMediaArticleCallback and must be set before a
 * response arrives. The raw Contents JSON is also written to shared preferences under a key ending
 * in the channel name. The list is stored only when previd is still "0", the focus block on every
 * successful read. pageIndex and previd are per-instance state that callers change between
 * requests with addPageIndex, resetPageIndex and setPrevid.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.data.YKWeMdeiaArticle;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯manager
 */
public class YKWeMediaArticleManager extends YKManager {

	private YKWeMediaArticleCallback	ykArticleCallback;
	/**
	 * Page number sent as "page"; it starts at 1 and is changed only by resetPageIndex and
	 * addPageIndex.
	 */
	private int 						pageIndex = 1;
	/**
	 * Never sent with a request; through isFirstPage it only decides whether a list response is
	 * cached.
	 */
	private String 						previd = "0";
	
	public YKWeMediaArticleManager(Context context) {
		super(context);
	}
	
	public void setPrevid(String previd) {
		this.previd = previd;
	}
	
	public YKWeMediaArticleCallback getYKBBSArticleCallback() {
		return this.ykArticleCallback;
	}
	
	public void setWeMediaArticleCallback(YKWeMediaArticleCallback ykArticleCallback) {
		this.ykArticleCallback = ykArticleCallback;
	}
	
	public boolean isFirstPage() {
		return "0".equals(previd);
	}
	
	/**
	 * Sends the channel as "type" with the current page number; for channel "hot" on a fresh
	 * manager that is type "hot" and page 1.
	 */
	public HttpTask requestArticleListByTag(final String channel) {
		String requestTitleId = "240";
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("type", channel);
		requestParams.put("page", pageIndex);
		
		return super.doPost(requestTitleId, 
				requestParams, new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject, YKResult result) {
						JSONArray contentsJsonArray;
						JSONObject data;
						ArrayList<YKWeMdeiaArticle> ykWeMdeiaArticles = new ArrayList<YKWeMdeiaArticle>();
						if (result.isSucceeded()) {
							try {
								contentsJsonArray = jsonObject.getJSONArray("Contents");
								for (int i=0; i<contentsJsonArray.length(); i++) {
									data = contentsJsonArray.getJSONObject(i);
									YKWeMdeiaArticle ykWeMdeiaArticle = new YKWeMdeiaArticle();
									ykWeMdeiaArticle = JSON.parseObject(data.toString(), YKWeMdeiaArticle.class);
									ykWeMdeiaArticles.add(ykWeMdeiaArticle);
								}
								// isFirstPage is checked when the response arrives, not when the
								// request was sent. The cache is written only after every element
								// has parsed, under a key such as "wemedia_article_cachehot" for
								// channel "hot".
								if (isFirstPage()) {
									SharedPreferencesUtils.getInstance(getContext())
										.putKVP("wemedia_article_cache" + channel, contentsJsonArray.toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								result.fail();
							}
						}
						ykArticleCallback.doArticleListCallback(ykWeMdeiaArticles, result);
					}
		});
	}
	
	public HttpTask requestArticleFocus(final String channel) {
		String requestTitleId = "249";
		Map<String, Object> requestParams = new HashMap<String, Object>();
		// Only "new" and "hot" add a cateid ("23" and "22"); any other channel posts an empty
		// parameter map, yet its reply is still cached under that channel's key.
		if ("new".equals(channel)) {
			requestParams.put("cateid", "23");
		} else if ("hot".equals(channel)) {
			requestParams.put("cateid", "22");
		}
		
		return super.doPost(requestTitleId, 
				requestParams, new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject,
							YKResult result) {
						JSONObject contentsJsonObject;
						YKArticleFocus ykArticleFocus = new YKArticleFocus();
						if (result.isSucceeded()) {
							try {
								contentsJsonObject = jsonObject.getJSONObject("Contents");
								ykArticleFocus.parseJson(contentsJsonObject.toString());
								SharedPreferencesUtils.getInstance(getContext())
									.putKVP("focus_cache" + channel, contentsJsonObject.toString());
							} catch (JSONException e) {
								e.printStackTrace();
								result.fail();
							}
						}
						ykArticleCallback.doArticleFocusCallback(ykArticleFocus, result);
					}
		});
	}
	
	public void resetPageIndex() {
		this.pageIndex = 1;
	}
	
	public void addPageIndex() {
		this.pageIndex = pageIndex + 1;
	}
}
