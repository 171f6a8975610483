/*
 * Sends comment requests through the inherited doPost: listing, posting, counting and reporting.
 * Each response is parsed in an anonymous handler and passed to the single YKCommentCallback set
 * on the manager. Paging state is kept between calls as decimal strings. pullDown resets it to
 * page 1, pullUp moves forward, pullUpFail steps back, and requestCommentList sends the current
 * values. The reply target pid is shared by posting and starts at "0". A type of 1 selects the
 * article parameter names; any other type uses the topic names.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKComment;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;
import com.calnelor.android.portal.track.manager.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的相关请求
 */
public class YKCommentManager extends YKManager {
	/**
	 * Shared by all four request methods, and every response handler calls it directly, so it must
	 * be set before any response arrives.
	 */
	private YKCommentCallback ykCommentCallback;
	/**
	 * The paging values stay strings because they go straight into the request map. pageindex must
	 * stay parseable by Integer.parseInt for pullUp and pullUpFail to work.
	 */
	private String pagesize ;
	private String pageindex ;
	/**
	 * Id of the comment being replied to. It is sent with every publish request of either type
	 * until setPid changes it.
	 */
	private String pid ;

	public YKCommentManager(Context context) {
		super(context);
		pagesize = "10";
		pageindex = "1";
		pid = "0";
	}

	public YKCommentCallback getYkCommentCallback() {
		return ykCommentCallback;
	}

	public void setYkCommentCallback(YKCommentCallback ykCommentCallback) {
		this.ykCommentCallback = ykCommentCallback;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	/**
	 * Compares against the exact string "1", so this is true only on the first page as set by the
	 * constructor or pullDown.
	 */
	public boolean isIndex() {
		if ("1".equals(pageindex)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns to the first page for a refresh; the next requestCommentList then asks for page 1.
	 */
	public void pullDown() {
		pageindex = "1";
	}

	/**
	 * Call before requestCommentList to load the next page, e.g. "2" becomes "3".
	 */
	public void pullUp() {
		pageindex = "" + (Integer.parseInt(pageindex) + 1);
	}

	/**
	 * Undoes a pullUp after a failed load without going below page 1, e.g. "3" goes back to "2",
	 * while "1" stays "1".
	 */
	public void pullUpFail() {
		if (!isIndex()) {
			pageindex = "" + (Integer.parseInt(pageindex) - 1);
		}
	}

	/**
	 * 请求获取专栏/话题评论
	 * @param id
	 * @param type
	 * @return
	 */
	public HttpTask requestCommentList(String id, int type) {
		Map<String, Object> args = new HashMap<String, Object>();
		String method;
		if (type == 1) {
			// 每页条数
			args.put("pagesize", pagesize);
			// 页码
			args.put("pageindex", pageindex);
			// 获取指定文章ID的评论列表
			args.put("aid", id);
			// 获取评论列表的接口
			method = "195";
		} else {
			// 每页条数
			args.put("size", pagesize);
			// 页码
			args.put("page", pageindex);
			// 获取指定话题ID的评论列表
			args.put("tid", id);
			// 获取话题评论的接口
			method = "244";
		}
		// The list stays empty and the total stays 0 unless the result succeeded. If parsing fails
		// partway, the result is marked failed, but the items parsed so far are still handed on.
		return super.doPost(method, args, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				ArrayList<YKComment> list = new ArrayList<YKComment>();
				int totalCount = 0;
				if (result.isSucceeded()) {
					try {
						JSONObject jsonOBJ = jsonObject.getJSONObject("Contents");
						JSONArray jsonArray = jsonOBJ.getJSONArray("Data");
						for (int i = 0; i < jsonArray.length(); i++) {
							YKComment consult = new YKComment();
							String articleStr = jsonArray.getJSONObject(i).toString();
							// Each array element is turned back into a string so fastjson can map
							// it onto YKComment; this replaces the empty instance created above.
							consult = JSON.parseObject(articleStr, YKComment.class);
							list.add(consult);
						}
						// 总评论数
						totalCount = jsonOBJ.optInt("TotalCount");
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
					}

				}
				// Runs on success and on failure alike, so the callback must check the result
				// before using the list.
				ykCommentCallback.doCommentListCallback(list,
						totalCount, result);
			}
		});
	}

	/**
	 * 评论发表的方法
	 * @param fid
	 * @param tid
	 * @param uid
	 * @param username
	 * @param comment
	 * @param type
	 * @return
	 */
	public HttpTask requestPublishComment( String fid, String tid, String uid, String username, String comment, int type) {
		// 添加评论之前记录访问
		TrackManager.getInstance()
				.addTrack("http://portal.example/comment_article?aid=" + tid);
		// Type 1 sends the text under "comment". Other types send it under "message" and add the
		// section id fid. Both send the current pid.
		String method;
		Map<String, Object> args = new HashMap<String, Object>();
		if (type == 1) {
			args.put("aid", tid);
			args.put("uid", uid);
			args.put("username", username);
			args.put("comment", comment);
			args.put("pid", pid);
			// 添加评论接口
			method = "194";
		} else {
			args.put("tid", tid);
			// 所在版块的id
			args.put("fid", fid);
			args.put("uid", uid);
			// 昵称
			args.put("username", username);
			// 评论内容
			args.put("message", comment);
			// 被回复评论的id,默认为0
			args.put("pid", pid);
			method = "239";
		}
		return super.doPost(method, args, new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				// On success the raw response is attached to the result for the caller to read; a
				// failure keeps its error message.
				if (result.isSucceeded()) {
					result.setMessage(jsonObject);
				}
				ykCommentCallback.doPublishCommentCallback(result);
			}
		});
	}
	
	/**
	 * 获取评论总数
	 * @param id
	 * @return
	 */
	public HttpTask requestCommentCount(String id) {
		// 获取指定文章的评论总数
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("aid", id);
		return super.doPost("198", args, new YKCallback() {

			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				int totalCount = 0;
				if (result.isSucceeded()) {
					try {
						// Contents holds the count itself. If it cannot be read as an int, the
						// result is marked failed and 0 is reported.
						totalCount = jsonObject.getInt("Contents");
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
					}
				}
				ykCommentCallback.doCommentCountCallback(totalCount,
						result);
			}
		});
	}

	/**
	 * 举报接口
	 * @param commentid
	 * @param reportuserid
	 * @param bereportuserid
	 * @return
	 */
	public HttpTask requestReport(String commentid, String reportuserid, String bereportuserid) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("commentid", commentid);
		args.put("reportuserid", reportuserid);
		args.put("bereportuserid", bereportuserid);
		return super.doPost("202", args, new YKCallback() {
			@Override
			public void doCallback(JSONObject jsonObject, YKResult result) {
				if (result.isSucceeded()) {
					try {
						// The report counts as accepted only when Contents is the boolean true.
						// False, or a value that is missing or not boolean, turns the result into
						// a failure.
						boolean flag = jsonObject.getBoolean("Contents");
						if (flag){
						} else {
							result.fail();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.fail();
					}
				}
				ykCommentCallback.doReportCallback(result);
			}
		});
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

}
