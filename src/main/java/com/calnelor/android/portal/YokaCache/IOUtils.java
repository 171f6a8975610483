/*
 * Stores and restores a single object with Java serialization, one object per file. Both methods
 * swallow I/O errors and only log them, so callers learn of failure just from a null result on
 * read or a missing file later.
 */
package com.calnelor.android.portal.YokaCache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化与反序列化
 *
 */
public class IOUtils {
	private static final String TAG = "IOUtils";

	// 序列化对象
	public static void serialization(Serializable object, File targetFile) {
		if (object == null || targetFile == null) {
			return;
		}
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			// Creates missing parent folders such as the temp subfolder so the first write to a
			// new cache path can succeed.
			if(!targetFile.getParentFile().exists()){
				targetFile.getParentFile().mkdirs();
			}
			if (!targetFile.exists()){
				targetFile.createNewFile();
			}
			
			fos = new FileOutputStream(targetFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);

		} catch (FileNotFoundException e) {
			Log.e(TAG, "序列化时文件不存在：" + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "序列化时发生异常" + e.getMessage());

		} finally {
			try {
				// The object stream is closed before the file stream it wraps.
				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				Log.e(TAG, "序列化关闭流发生异常");
			}
		}
	}

	// 反序列化对象
	public static Serializable deserialization(Serializable fileData,
			File targetFile) {
		// Returns null without touching the file when fileData or targetFile is null, or the file
		// is missing or a directory.
		if (!(fileData == null || targetFile == null || !targetFile.exists() || targetFile
				.isDirectory())) {
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			// fileData only serves as a type witness: its runtime class bounds what resolveClass
			// accepts, so passing "" limits reads to String content.
			final Class<?> expectedType = fileData.getClass();
			try {
				fis = new FileInputStream(targetFile);// 创建文件输入流
				ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						Class<?> resolved = super.resolveClass(desc);
						if (!expectedType.isAssignableFrom(resolved)) {
							throw new InvalidClassException(desc.getName(),
									"unexpected cache content type");
						}
						return resolved;
					}
				};// 创建对象输入流
				// The finally block still runs after this return, closing both streams.
				fileData = (Serializable) ois.readObject();// 反序列化对象

				return fileData;

			} catch (FileNotFoundException e) {
				Log.e(TAG, "反序列化时文件不存在：" + e.getMessage());
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "反序列化时发生异常" + e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, "反序列化时发生异常" + e.getMessage());
			} finally {
				try {
					if (ois != null)
						ois.close();
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					Log.e(TAG, "序列化关闭流发生异常");
				}
			}
		}
		return null;
	}
}
