/*
 * Gets an article's like count from the server in the background and caches it with a timestamp in
 * a private SharedPreferences file. The static helpers let other classes check the cache age,
 * update the cache, or request the count synchronously. LoveArticle reuses requestLikeNum and
 * parseContents from here.
 */
package com.calnelor.android.portal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calnelor.android.portal.network.Network;

import java.util.HashMap;

/**
 * 取文章的喜欢数（接口 199）并记入本地缓存；缓存超过 UPDATE_INTERVAL 才需要重新获取
 */
public class FetchLikeNum extends AsyncTask<String, Void, Integer> {

	private static final String PREFS = "love_count";
	/**
	 * Ten minutes in milliseconds.
	 */
	private static final long UPDATE_INTERVAL = 10 * 60 * 1000;

	private Context context;
	private LoveArticle.HttpResultCallback callback;

	public FetchLikeNum(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setHttpResultCallback(LoveArticle.HttpResultCallback callback) {
		this.callback = callback;
	}

	public static boolean needUpdateLikeNum(Context context, String aid) {
		// The timestamp lives under the aid plus "_time", next to the count stored under the bare
		// aid.
		long time = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(aid + "_time", 0);
		// An article never cached has time 0, so it always needs an update. One saved five minutes
		// ago gives 300000, which is below 600000, so no update is needed.
		return System.currentTimeMillis() - time > UPDATE_INTERVAL;
	}

	public static void updateLoveCountCache(Context context, String aid, int count) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putInt(aid, count);
		editor.putLong(aid + "_time", System.currentTimeMillis());
		// commit writes synchronously, so the timestamp is in place before this method returns.
		editor.commit();
	}

	static Integer requestLikeNum(Context context, String aid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		// This blocking network call must run off the main thread. It returns null when there is
		// no reply or the reply cannot be parsed.
		return LoveArticle.parseContents(Network.getInstance().requestByPostMethod(context, params, "199"));
	}

	@Override
	protected Integer doInBackground(String... aid) {
		Integer count = requestLikeNum(context, aid[0]);
		// A failed request leaves the old cached count and time untouched, so needUpdateLikeNum
		// keeps reporting true.
		if (count != null) {
			updateLoveCountCache(context, aid[0], count);
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Without a callback the result is dropped, although the cache was already updated in
		// doInBackground.
		if (callback == null) {
			return;
		}
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onFailed();
		}
	}
}
