/*
 * Reads the JSON string SetCaheTask serialized under the given file name, parses it with fastjson
 * into the requested class, and onPostExecute passes the result to the listener.
 */
package com.calnelor.android.portal.YokaCache;

import com.alibaba.fastjson.JSON;

import java.io.File;

public class GetBeanCacheTask<T> extends CacheAsyncTask<String, Void, T>{
	/**
	 * Starts as "" because deserialization needs a non-null String as its type witness; a null
	 * here would make every read return null.
	 */
	private String mResponse = "";
	private Class<T> mReflectClass;
	private File mCachedFilePath;
	private BeanCacheListener<T> mBeanCacheListener;
	
	/**
	 * 
	 * @param cahcheFileName 缓存文件名
	 * @param mReflectClass 反射的类名
	 * @param mBeanCacheListener 监听回调
	 */
	public GetBeanCacheTask(String cahcheFileName,Class<T> mReflectClass,BeanCacheListener<T> mBeanCacheListener) {
		this.mReflectClass = mReflectClass;
		this.mCachedFilePath = CacheDirectory.getRequestCacheDirectory(cahcheFileName);
		this.mBeanCacheListener = mBeanCacheListener;
	}
	
	@Override
	protected T doInBackground(String... params) {
		mResponse = (String) IOUtils.deserialization(mResponse, mCachedFilePath);// 获取缓存
		return JSON.parseObject(mResponse, mReflectClass);
	}
	
	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		mBeanCacheListener.Result(result);
	}
	
	/**
	 * 监听返回
	 */
	public interface BeanCacheListener<T>{
		void Result(T result);
	}
}
