/*
 * Background task that records a "like" for an article through request 196 and then fetches the
 * new like count through request 199. The count, or failure, is delivered to HttpResultCallback on
 * the main thread. parseContents is shared with FetchLikeNum.
 */
package com.calnelor.android.portal.util;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.android.portal.network.Network;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 喜欢一篇文章：发出“赞”的表态（接口 196），再取回文章的喜欢数（接口 199）交给回调
 */
public class LoveArticle extends AsyncTask<String, Void, Integer> {

	/**
	 * onSuccess receives the like count as an Integer boxed to Object.
	 */
	public interface HttpResultCallback {
		void onSuccess(Object object);

		void onFailed();
	}

	/** 表态中“赞”的级别 */
	private static final String HOTLEVEL_LIKE = "7";

	private Context context;
	/** true 为点击喜欢（提示 +1），false 为收藏时附带的喜欢 */
	public boolean isShowToast;
	private HttpResultCallback callback;

	public LoveArticle(Context context, boolean isShowToast) {
		this.context = context.getApplicationContext();
		this.isShowToast = isShowToast;
	}

	public void setHttpResultCallback(HttpResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... aid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A user who is not logged in sends an empty uid.
		params.put("uid", YKUserInfoUtil.isLogin(context) ? YKUserInfoUtil.getUserInfo(context).getUid() + "" : "");
		params.put("aid", aid[0]);
		params.put("hotlevel", HOTLEVEL_LIKE);
		// "0" marks this as setting the attitude, not cancelling it.
		params.put("cancel_attitude", "0");
		// Only a missing reply counts as failure here; the body of the 196 reply is not checked.
		if (Network.getInstance().requestByPostMethod(context, params, "196") == null) {
			return null;
		}
		// Unlike FetchLikeNum's task, this count is not written to the cache.
		return FetchLikeNum.requestLikeNum(context, aid[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callback == null) {
			return;
		}
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onFailed();
		}
	}

	static Integer parseContents(String reply) {
		try {
			// The reply must be a JSON object with an integer "Contents" field, for example
			// {"Contents":5} gives 5. A missing field or malformed JSON throws and yields null.
			return reply == null ? null : new JSONObject(reply).getInt("Contents");
		} catch (Exception e) {
			YokaLog.e(e);
			return null;
		}
	}
}
