/*
 * Fetches the ad list over HTTP on a background thread and hands the response text to a listener
 * on the main thread. doInBackground ignores its params and reads the fixed ad URL, joining the
 * lines it reads. It then takes the text between the first "(" and the last ")" and removes every
 * single quote. onPostExecute calls the listener only when that text is not blank.
 */
package com.calnelor.android.portal.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.android.portal.constant.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncGetAdList extends AsyncTask<String, Object, String>{

	Context cont;
	String type;
	GetADListener listener;
	
	public AsyncGetAdList(Context cont,GetADListener listener){
		this.cont = cont;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String s = "";
		String requestUrl = Url.to("http://ads.example/s?z=portal&c=1254");
		String result = "";
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// Any status other than 200 leaves result empty, and an exception is printed, keeping
			// whatever was read before it.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				// Lines are joined with no separator, so the line breaks in the response are lost.
				while ((s = reader.readLine()) != null) {
					result += s;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// 取出括号内的内容
		if (!TextUtils.isEmpty(result)) {
			int startIndex = result.indexOf("(");
			int endIndex = result.lastIndexOf(")");
			// Example: cb({'a':1}) becomes {'a':1}, then {a:1} once the quotes are removed;
			// because "(" must sit after position 0, text that begins with "(" keeps its brackets.
			if (startIndex > 0 && endIndex > 0) {
				result = result.substring(startIndex+1, endIndex);
			}
		}
		return result.replace("'", "");
	}
	
	@Override
	protected void onPostExecute(String result) {
		// An empty or all-whitespace result never reaches the listener.
		if (listener != null && !TextUtils.isEmpty(result.trim())) {
			listener.getADEvent(result);
		}
	}

	public interface GetADListener{
		/**
		 * 获取广告列表
		 * @param result
		 */
		void getADEvent(String result);
	}
	}
