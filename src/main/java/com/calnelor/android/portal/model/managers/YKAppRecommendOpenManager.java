/*
 * Posts a request with "158" as its first argument and empty parameters, handing the raw response
 * JSON to the caller's callback.
 */
package com.calnelor.android.portal.model.managers;

import android.content.Context;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import org.json.JSONObject;

/**
 * 打开周边应用Manager
 * 
 */
public class YKAppRecommendOpenManager extends YKManager
{
	
	
	
	public YKAppRecommendOpenManager(Context ctx) {
		super(ctx);
	}

	public HttpTask requestAppRecommendOpen(final YKAppRecommendOpenCallback callback)
	{
		
		return super.doPost("158", "", new YKCallback()
		{

			@Override
			public void doCallback(JSONObject jsonObjectContent, YKResult result)
			{
				// Success or failure is not passed on, only the JSON.
				callback.doAppRecommendOpenCallback(jsonObjectContent);

			}
		});
	}

	/**
	 * Extends YKCallback, so it inherits doCallback, though this manager only calls
	 * doAppRecommendOpenCallback.
	 */
	public interface YKAppRecommendOpenCallback extends YKCallback
	{
		void doAppRecommendOpenCallback(JSONObject jsonObjectContent);
	}
}
