package com.calnelor.android.portal.model.image;

import android.annotation.SuppressLint;
import android.util.LruCache;

import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class YKImageMemoryManager {
	private static final String TAG = "YKImageMemoryManager";

	/**
	 * 16 * 1024 * 1024 = 16,777,216 bytes, measured by sizeOf below.
	 */
	private static final int MAX_SIZE = 16 * 1024 * 1024; // 最大内存

	public static Object lock = new Object();

	public static YKImageMemoryManager singleton = null;

	/**
	 * 获取加载Image实例
	 */
	public static YKImageMemoryManager getInstance() {
		synchronized (lock) {
			if (singleton == null) {
				singleton = new YKImageMemoryManager();
			}
		}

		return singleton;
	}

	/**
	 * 内存池
	 */
	LruCache<String, YKMultiMediaObject> mContent = new LruCache<String, YKMultiMediaObject>(
			MAX_SIZE) {
		@Override
		protected int sizeOf(String key, YKMultiMediaObject value) {
			return value.size();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				YKMultiMediaObject oldValue, YKMultiMediaObject newValue) {
			// LruCache calls this on eviction, on replacement by put and on evictAll. The old
			// object is recycled only on replacement; evicted objects may still be in use and are
			// left to the garbage collector.
			super.entryRemoved(evicted, key, oldValue, newValue);
			if (!evicted) {
				oldValue.recycle();
			}
		}

	};

	private YKImageMemoryManager() {

	}

	public YKMultiMediaObject requestImage(String url) {
		if (url == null) {
			return null;
		}

		YKMultiMediaObject object = mContent.get(url);
		if (object == null) {
			// A miss stores a zero-size placeholder marked invalid, and null is returned until a
			// valid object is held for the URL.
			object = new YKMemoryImage();
			object.setValid(false);
			addObjectForURL(url, object);
		}
		if (object.isValid()) {
			return object;
		}
		return null;
	}

	public void addObjectForURL(String url, YKMultiMediaObject object) {
		if (url == null || object == null) {
			return;
		}

		// 最大支持1M
		if (object.size() > 1024 * 1024) {
			return;
		}

		// The lookup and the put happen under one lock, so two callers adding the same URL do not
		// both see it as absent. A loaded image is kept: replacing it would recycle a bitmap that
		// may be on screen.
		synchronized (mContent) {
			YKMultiMediaObject mediaObj = mContent.get(url);
			if (mediaObj == null) {
				mContent.put(url, object);
			} else if (!mediaObj.isValid()) {
				mContent.put(url, object);
			}
		}
	}

	public void releaseData() {
		if (mContent == null) {
			return;
		}

		mContent.evictAll();
	}

}
