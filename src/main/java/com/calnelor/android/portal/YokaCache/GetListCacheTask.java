/*
 * Same cache read as the bean task, but the stored JSON string is parsed as an array of the
 * requested element class and onPostExecute passes the list to the listener.
 */
package com.calnelor.android.portal.YokaCache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

public class GetListCacheTask<T> extends CacheAsyncTask<String, Void, List<T>>{
	private String mResponse = "";
	private Class<T> mReflectClass;
	private File mCachedFilePath;
	private ListCacheListener<T> mListCacheListener;
	
	public GetListCacheTask(String cahcheFileName,Class<T> mReflectClass,ListCacheListener<T> mListCacheListener) {
		this.mReflectClass = mReflectClass;
		this.mCachedFilePath = CacheDirectory.getRequestCacheDirectory(cahcheFileName);
		this.mListCacheListener = mListCacheListener;
	}
	
	@Override
	protected List<T> doInBackground(String... params) {
		List<T> mTs = null;
		mResponse = (String) IOUtils.deserialization(mResponse, mCachedFilePath);// 获取缓存
		
		// A missing, unreadable or empty cache leaves the string null or empty, so the listener
		// receives null rather than an empty list.
		if (!TextUtils.isEmpty(mResponse)) {
			mTs = JSON.parseArray(mResponse, mReflectClass);
		}
		return mTs;
	}
	
	@Override
	protected void onPostExecute(List<T> result) {
		super.onPostExecute(result);
		mListCacheListener.Result(result);
	}
	
	/**
	 * 监听返回
	 */
	public interface ListCacheListener<T>{
		void Result(List<T> list);
	}
	
}
