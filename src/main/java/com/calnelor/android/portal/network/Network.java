/*
 * Turns the callback-based YKManager.doPost into a blocking call. The request is posted to the
 * main looper, and the calling thread waits on a latch until the callback fires. The answer text
 * crosses threads through a one-element array.
 */
package com.calnelor.android.portal.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 同步调用接口：在后台线程里等接口的应答，返回应答文本
 */
public class Network {

	private static Network instance;

	public static synchronized Network getInstance() {
		if (instance == null) {
			instance = new Network();
		}
		return instance;
	}

	/**
	 * 以接口编号 hi 发出请求，返回应答的 JSON 文本；请求失败返回 null。只能在后台线程调用
	 */
	public String requestByPostMethod(Context context, HashMap<String, String> params, final String hi) {
		final String[] result = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		final YKManager manager = new YKManager(context);
		// The params are copied into an Object-valued map because doPost takes that type; later
		// changes to params do not reach the request.
		final HashMap<String, Object> args = new HashMap<String, Object>(params);
		// 异步请求从主线程发出，应答也回到主线程，这里等它
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				manager.doPost(hi, args, new YKCallback() {
					@Override
					public void doCallback(JSONObject jsonObject, YKResult ykResult) {
						if (ykResult.isSucceeded()) {
							// Only a successful answer stores text; on failure the slot stays
							// null, and null is what the method returns.
							result[0] = jsonObject.toString();
						}
						// The latch is counted down on success and on failure alike, so the
						// waiting thread is released once doPost calls back.
						done.countDown();
					}
				});
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early with null. The request on the main thread may still
			// finish later, with nothing reading its result.
			return null;
		}
		return result[0];
	}
}
