/*
 * Manages the user's article collection: listing it page by page, adding and removing an article,
 * and asking whether one is collected. Every request reports through the single
 * YKMyCollectCallback stored on the instance, which must be set before replies arrive. The list
 * request reads the page number kept here, so callers move it with pullDown, pullUp or pullUpFail
 * around calls to requestMyCollectList.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏管理类
 * 
 * 
 */
public class YKMyCollectManager extends YKManager {
	public YKMyCollectManager(Context context) {
		super(context);
	}

	/**
	 * Page size and page number are kept as strings because they go straight into the request
	 * parameters; pageindex starts at 1.
	 */
	private String pagesize="10";
	private String pageindex="1";
	private YKMyCollectCallback ykMyCollectCallback;

	public YKMyCollectCallback getYkMyCollectCallback() {
		return ykMyCollectCallback;
	}

	public void setYkMyCollectCallback(YKMyCollectCallback ykMyCollectCallback) {
		this.ykMyCollectCallback = ykMyCollectCallback;
	}

	/**
	 * 我的收藏 列表 请求
	 * @return
	 */
	public HttpTask requestMyCollectList(String uid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("pagesize", pagesize);
		params.put("pageindex", pageindex);
		return super.doPost("189", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				// On failure an empty list is delivered; if one item fails to parse, the items
				// read before it stay in the list while r is marked failed.
				ArrayList<YKArticle> myCollects = new ArrayList<YKArticle>();
				if (r.isSucceeded()) {
					try {
						JSONObject c = result.getJSONObject("Contents");
						JSONArray a = c.getJSONArray("Data");
						for (int i = 0; i < a.length(); i++) {
							JSONObject o = a.getJSONObject(i);
							YKArticle collect = new YKArticle();
							// fastjson builds the article from the item's JSON text, replacing the
							// placeholder created on the line above.
							collect=JSON.parseObject(o.toString(), YKArticle.class);
							myCollects.add(collect);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						r.fail();
					}
				}
				ykMyCollectCallback.doMyCollectList(myCollects, r);
			}
		});
	}

	/**
	 * 我的收藏 添加 请求
	 * @return
	 */
	public HttpTask requestMyCollectAdd(String uid, String articleid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("articleid", articleid);
		return super.doPost("190", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				if (r.isSucceeded()) {
					try {
						// Contents is read as a boolean here; false turns an otherwise successful
						// request into a failure, as does a Contents value that cannot be read as
						// a boolean.
						boolean addResult = result.getBoolean("Contents");
						if (!addResult) {
							r.fail();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						r.fail();

					}
				}
				ykMyCollectCallback.doMyCollectAdd(r);
			}
		});
	}

	/**
	 * 我的收藏 删除 请求
	 * @return
	 */
	public HttpTask requestMyCollectDel(String uid, String articleid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("articleid", articleid);
		return super.doPost("191", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				if (r.isSucceeded()) {
					try {
						boolean delResult = result.getBoolean("Contents");
						if (!delResult) {
							r.fail();

						}
					} catch (JSONException e) {
						e.printStackTrace();
						r.fail();
					}
				}
				ykMyCollectCallback.doMyCollectDel(r);
			}
		});
	}

	/**
	 * 判断文章是否被收藏
	 * @return
	 */
	public HttpTask requestIsMyCollect(String uid, String articleid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// This endpoint takes the article id under the key aid, not articleid.
		params.put("aid", articleid);
		return super.doPost("193", params, new YKCallback() {
			@Override
			public void doCallback(JSONObject result, YKResult r) {
				if (r.isSucceeded()) {
					try {
						// A false answer is reported as a failed result, so the callback sees the
						// same failure for "not collected" and for an unreadable reply.
						boolean isMyCollect = result.getBoolean("Contents");
						if (!isMyCollect) {
							r.fail();

						}
					} catch (JSONException e) {
						e.printStackTrace();
						r.fail();
					}
				}
				ykMyCollectCallback.doIsMyCollect(r);
			}
		});
	}

	/**
	 * 是否是首页
	 * @return the isIndex
	 */
	public boolean isIndex() {
		return "1".equals(pageindex);
	}

	/**
	 * 下拉
	 */
	public void pullDown() {
		pageindex = "1";
	}

	/**
	 * 上拉
	 */
	public void pullUp() {
		// Moves to the next page, e.g. "2" becomes "3"; call it before requestMyCollectList to
		// load more.
		pageindex = (Integer.parseInt(pageindex)+1)+"";
	}

	/**
	 * 上拉失败
	 */
	public void pullUpFail() {
		// Undoes a pullUp after a failed load, e.g. "3" back to "2"; on the first page it leaves
		// "1", so the index never drops below one.
		if (!isIndex()) {
			pageindex = (Integer.parseInt(pageindex)-1)+"";
		}
	}
}
