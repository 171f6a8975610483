/*
 * Fetches the feedback categories and the message thread of one category, and posts new feedback.
 * Each request goes through doPost, and the outcome is delivered to the YKFeedbackCallback set on
 * the manager. Thread requests page with a cursor: the current prevfbid and count are sent on each
 * call, and callers move the cursor through setPrevfbid between calls. Each returned item parses
 * itself through its own parseJson.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKFeedback;
import com.calnelor.android.portal.model.data.YKFeedbackInfo;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈接口
 * 
 */
public class YKFeedbackManager extends YKManager {
	/**
	 * All three response handlers call this directly, so it must be set before any response
	 * arrives.
	 */
	private YKFeedbackCallback ykFeedbackCallback;
	// 意见反馈中上次请求的最后一条的id
	private String prevfbid;
	// 意见反馈中每次请求的条数
	private String count;

	public YKFeedbackManager(Context context) {
		super(context);
		prevfbid = "";
		count = "10";
	}

	public String getPrevfbid() {
		return prevfbid;
	}

	public void setPrevfbid(String prevfbid) {
		this.prevfbid = prevfbid;
	}

	public YKFeedbackCallback getYkFeedbackCallback() {
		return ykFeedbackCallback;
	}

	public void setYkFeedbackCallback(YKFeedbackCallback ykFeedbackCallback) {
		this.ykFeedbackCallback = ykFeedbackCallback;
	}

	/**
	 * 获取反馈问题分类的信息<br>
	 */
	public HttpTask requestFeedbackList() {
		Map<String, Object> args = new HashMap<String, Object>();
		// Sends no parameters; categories are read from Contents.Data.
		return super.doPost("160", args, new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				ArrayList<YKFeedback> list = new ArrayList<YKFeedback>();
				if (result.isSucceeded()) {
					try {
						JSONObject jsonOBJ = jsonObject.getJSONObject("Contents");
						JSONArray jsonArray = jsonOBJ.getJSONArray("Data");
						for (int i = 0; i < jsonArray.length(); i++) {
							YKFeedback feedback = new YKFeedback();
							String feedbackStr = jsonArray.getJSONObject(i)
									.toString();
							// On a JSONException the result is marked failed, and the categories
							// parsed so far are still passed on.
							feedback.parseJson(feedbackStr);
							list.add(feedback);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
					}

				}
				ykFeedbackCallback.doFeedbackListCallback(list, result);
			}
		});
	}

	/**
	 * 获取点击反馈问题分类后的信息<br>
	 * 
	 * @param opId
	 *            对应小分类的id
	 */
	public HttpTask requestFeedbackInfo(String opId) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("opid", opId);
		args.put("count", count);
		args.put("prevfbid", prevfbid);
		// Sends the category id with the current cursor and page size; nothing here updates
		// prevfbid after a response.
		return super.doPost("161", args, new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				ArrayList<YKFeedbackInfo> list = new ArrayList<YKFeedbackInfo>();
				if (result.isSucceeded()) {
					try {
						JSONObject jsonOBJ = jsonObject.getJSONObject("Contents");
						JSONArray jsonArray = jsonOBJ.getJSONArray("Data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							YKFeedbackInfo info = new YKFeedbackInfo();
							// Each element is serialized back to a string and parsed by
							// YKFeedbackInfo itself. A failure keeps the items parsed before it
							// and marks the result failed.
							info.parseJson(obj.toString());
							list.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
					}

				}
				ykFeedbackCallback.doFeedbackInfoCallback(list, result);
			}
		});
	}

	/**
	 * 发送反馈的方法<br>
	 * 
	 * @param st
	 *            信息反馈的时间字符串
	 * @param content
	 *            反馈信息内容
	 * @param contact
	 *            用户联系方式
	 * @param oid
	 *            用户id
	 */
	public HttpTask requestFeedbackPublish(String st, String content,
			String contact, String oid) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("st", st);
		args.put("content", content);
		args.put("contact", contact);
		args.put("oid", oid);
		// The response body is not read; only the result status reaches the callback.
		return super.doPost("162", args, new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				ykFeedbackCallback.doFeedbackPublishCallback(result);
			}
		});
	}
}
