/*
 * Fetches a slot's ad data as JSON and fires exposure-tracking requests, both through one blocking
 * GET helper that returns the body only on HTTP 200. getAdInfo blocks its caller and returns null
 * on any network, status or parse failure. exposureGetRequest runs the GET on a new thread and
 * discards the body.
 */
package com.calnelor.android.portal.ad;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.android.portal.constant.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 广告接口：按广告位取广告数据，及曝光监测请求
 */
public class YokaAdHttpGet {

	private static final String AD_URL = "http://ads.example/s?z=portal&c=";

	/**
	 * 取广告位的广告数据，需在后台线程调用；请求或解析失败时返回 null
	 * @param context
	 * @param slot 广告位，如开机广告 "115"
	 */
	public static JSONObject getAdInfo(Context context, String slot) {
		// The slot id is appended unencoded to the query, and the full URL then goes through
		// Url.to.
		String result = get(Url.to(AD_URL + slot));
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			return new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 曝光监测：在新线程里请求一次监测地址，不读结果，可在主线程调用
	 * @param url
	 */
	public static void exposureGetRequest(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				get(Url.to(url));
			}
		}).start();
	}

	/**
	 * GET 请求，返回 200 时的内容，否则返回 null
	 */
	private static String get(String requestUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(8 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200, even another 2xx, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line;
			// Line breaks are dropped as the lines are joined.
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			reader.close();
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
