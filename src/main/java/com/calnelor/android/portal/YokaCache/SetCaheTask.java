/*
 * Converts the response to a JSON string with fastjson and Java-serializes that String to
 * <cache>/temp/<fileName>, the file the get tasks read back.
 */
package com.calnelor.android.portal.YokaCache;

import com.alibaba.fastjson.JSON;

import java.io.File;

public class SetCaheTask extends CacheAsyncTask<String, Void, String> {
	private Object mResponse;
	private File mCachedFilePath;
	public SetCaheTask(Object mResponse,String fileName) {
		this.mResponse = mResponse;
		this.mCachedFilePath = CacheDirectory.getRequestCacheDirectory(fileName);
	}

	@Override
	protected String doInBackground(String... params) {
		IOUtils.serialization(JSON.toJSONString(mResponse), mCachedFilePath);// 序列化数据
		return null;
	}
	
}
