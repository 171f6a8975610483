/*
 * Stores and loads Data objects with Java serialization, one file per key inside a channelDetails
 * folder under the app's internal cache directory.
 */
package com.calnelor.android.portal.util;

import android.content.Context;

import com.calnelor.android.portal.bean.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以文件缓存频道详情数据，一个键一个文件
 */
public class LocalCachDataManagerByFile {

	private File dir;

	public LocalCachDataManagerByFile(Context context) {
		dir = new File(context.getCacheDir(), "channelDetails");
	}

	/**
	 * 读取缓存，没有缓存时返回 null
	 */
	public Data getChannelDetailsData(String key) {
		File file = new File(dir, key);
		// A missing key, or a path that is a directory, returns null without touching any stream.
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			return (Data) in.readObject();
		} catch (Exception e) {
			YokaLog.e(e);
			// Any read error, such as a corrupt file or a class that no longer matches, is logged
			// and treated as if there were no cache.
			return null;
		} finally {
			try {
				// Closing the ObjectInputStream also closes fis. fis is closed directly only when
				// the wrapper was never created.
				if (in != null) in.close();
				else if (fis != null) fis.close();
			} catch (Exception e) {
			}
		}
	}

	public void saveChannelDetailsData(String key, Data data) {
		// The folder is created lazily here, so a read before any save simply finds no file.
		dir.mkdirs();
		ObjectOutputStream out = null;
		try {
			// An existing file with the same key is overwritten. Errors are only logged, so
			// callers cannot tell whether the save worked.
			out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			out.writeObject(data);
		} catch (Exception e) {
			YokaLog.e(e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
