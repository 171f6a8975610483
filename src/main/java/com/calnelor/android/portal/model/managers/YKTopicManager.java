/*
 * Requests a paged topic listing and a list of columns from the server, and hands the parsed
 * results to listeners that are registered beforehand. Paging state lives in the instance: previd
 * and pageIndex start at "0" and 1, callers move them with setPrevid, addPageIndex and
 * resetPageIndex, and each requestTopicList sends their current values. Both response handlers
 * parse the Contents field of the reply into YKTopic objects with fastjson. On a JSONException
 * they call result.fail() before calling the listener. The matching setter has to run before a
 * response arrives, because each handler calls its listener directly.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKTopic;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YKTopicManager extends YKManager {

	private YKTopicCallback ykTopicsCallback;
	private YKAceColumnCallback yKAceColumnCallback;
	/**
	 * A previd of "0" is what isFirstPage treats as the first page; it is sent unchanged until
	 * setPrevid replaces it.
	 */
	private String previd = "0";
	/**
	 * Page size sent with every topic request, as a string.
	 */
	private String count = "20";
	private int pageIndex = 1;
	
	public YKTopicManager(Context context) {
		super(context);
	}
	
	public YKTopicCallback getYkTopicsCallback() {
		return ykTopicsCallback;
	}
	
	public void setYkTopicsCallback(YKTopicCallback ykTopicsCallback) {
		this.ykTopicsCallback = ykTopicsCallback;
	}
	
	public void setYKAceColumnCallback(YKAceColumnCallback yKAceColumnCallback) {
		this.yKAceColumnCallback = yKAceColumnCallback;
	}
	
	public void resetPageIndex() {
		pageIndex = 1;
	}
	
	public void addPageIndex() {
		pageIndex++;
	}
	
	public void setPrevid(String previd) {
		this.previd = previd;
	}
	
	public boolean isFirstPage() {
		return "0".equals(previd);
	}
	
	/**
	 * Sends stid with the current count, previd and pageIndex; for a fresh manager that is count
	 * "20", previd "0" and pageindex 1.
	 */
	public HttpTask requestTopicList(String stid) {
		String requestTitleId = 
				"157";
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("stid", stid);
		requestParams.put("count", count);
		requestParams.put("previd", previd);
		requestParams.put("pageindex", pageIndex);
		return super.doPost(requestTitleId, 
				requestParams, new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject,
							YKResult result) {
						// An empty YKTopic is delivered when the request failed or Contents could
						// not be read, so the listener gets an object even then.
						YKTopic ykTopic = new YKTopic();
						if (result.isSucceeded()) {
							try {
								JSONObject contentsJsonObject = jsonObject.getJSONObject("Contents");
								ykTopic = JSON.parseObject(contentsJsonObject.toString(), YKTopic.class);
							} catch (JSONException e) {
								e.printStackTrace();
								result.fail();
							}
						}
						ykTopicsCallback.doTopicsListCallback(ykTopic, result);
					}
				});
	}
	
	public HttpTask requestColumnList() {
		String requestTitleId = 
				"253";
		return super.doPost(requestTitleId, 
				new HashMap<String, Object>(), new YKCallback() {

					@Override
					public void doCallback(JSONObject jsonObject,
							YKResult result) {
						// Columns come back as a JSON array under Contents and each element
						// becomes one YKTopic; a parse error leaves the items read before it in
						// the list that is delivered.
						List<YKTopic> list = new ArrayList<YKTopic>();
						list.clear();
						JSONArray contentsJsonArray;
						YKTopic ykColumn = new YKTopic();
						if (result.isSucceeded()) {
							try {
								contentsJsonArray = jsonObject.getJSONArray("Contents");
								for (int i=0; i<contentsJsonArray.length(); i++) {
									JSONObject data = contentsJsonArray.getJSONObject(i);
									ykColumn = JSON.parseObject(data.toString(), YKTopic.class);
									list.add(ykColumn);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								result.fail();
							}
						}
						yKAceColumnCallback.doAceColumnCallback(list, result);
					}
				});
	}
}
