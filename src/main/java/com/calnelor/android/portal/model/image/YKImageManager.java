/*
 * Answers image requests by URL, first from the memory cache and on a miss from the file manager,
 * queuing one YKImageTask per request in a per-URL list until the image arrives.
 */
package com.calnelor.android.portal.model.image;

import java.util.ArrayList;
import java.util.HashMap;

public class YKImageManager {

	private static String TAG = "YKImageManager";

	public static Object lock = new Object();

	/**
	 * 单例
	 */
	public static YKImageManager singleton = null;

	private HashMap<String, ArrayList<YKImageTask>> mTaskList;

	/**
	 * Replaces any existing instance; a file load already under way still reports to the instance
	 * whose callback it holds.
	 */
	public static void init() {
		synchronized (lock) {
			singleton = new YKImageManager();
		}
	}

	public static YKImageManager getInstance() {
		synchronized (lock) {
			if (singleton == null) singleton = new YKImageManager();
		}
		return singleton;
	}

	private YKImageManager() {
		mTaskList = new HashMap<String, ArrayList<YKImageTask>>();
	}

	public YKImageTask requestImage(String url, Callback callback) {
		return this.requestImage(url, false, callback);
	}

	public YKImageTask requestImage(String url, boolean mIsHeader, Callback callback) {
		if (null == url) {
			callback.callback(null, null);
			return null;
		}

		YKImageTask imageTask = new YKImageTask();
		ArrayList<YKImageTask> taskList = mTaskList.get(url);
		if (null == taskList) {
			taskList = new ArrayList<YKImageTask>();
			mTaskList.put(url, taskList);
		}

		taskList.add(imageTask);
		imageTask.setCallback(callback);

		// The memory manager returns null both on a first miss, where it stores an invalid
		// placeholder, and for that placeholder later, so URLs not yet loaded reach the file
		// manager.
		YKMultiMediaObject obj = YKImageMemoryManager.getInstance().requestImage(url);
		if (null == obj) {
			YKImageFileManager.getInstance().requestImage(url, mIsHeader, new ImageFileCallback() {
				@Override
				public void onFileLoaded(YKMultiMediaObject obj, String saveFileName) {
					// Objects over 1 MB are not kept by the memory manager, so such images are
					// fetched again on each request.
					YKImageMemoryManager.getInstance().addObjectForURL(url, obj);
					dispatchTasks(url, obj);
				}
			});
		} else {
			// On a hit the task leaves the queue and its callback runs before this method returns
			// the task.
			taskList.remove(imageTask);
			imageTask.setObject(obj);
			imageTask.doCallback();
		}

		return imageTask;
	}

	private void dispatchTasks(String url, YKMultiMediaObject obj) {
		ArrayList<YKImageTask> taskList = mTaskList.get(url);
		if (null != taskList) {
			// The size is read on every pass, so a request for the same URL made from inside a
			// callback that misses the memory cache is served in this same loop.
			for (int i = 0; i < taskList.size(); i++) {
				YKImageTask task = taskList.get(i);
				task.setObject(obj);
				task.doCallback();
			}
		}
		// Only tasks queued by now are answered; a later load of the same URL finds no list unless
		// new requests came in.
		mTaskList.remove(url);
	}
}
