/*
 * Builds a media object from a MIME type and raw bytes, choosing the class from a lazily filled
 * table and creating it by reflection.
 */
package com.calnelor.android.portal.model.image;

import android.content.Context;

import java.util.HashMap;

public class YKMultiMediaFactory {

	private static HashMap<String, Class<?>> table;
	private static Object lock = new Object();

	public static YKMultiMediaObject create(Context ctx, String mime, byte[] data, boolean isHeader) {
		if (mime == null || data == null) {

			return null;
		}

		synchronized (lock) {
			if (table == null) {
				table = new HashMap<String, Class<?>>();
				table.put("image/png", YKMemoryImage.class);
				table.put("image/jpg", YKMemoryImage.class);
				table.put("image/jpeg", YKMemoryImage.class);
				table.put("image/gif", YKGifObject.class);
			}
		}

		// Lookup is exact and case-sensitive, so "image/PNG" or an unlisted type yields null.
		Class<?> cls = table.get(mime);
		if (cls != null) {
			try {
				YKMultiMediaObject obj = (YKMultiMediaObject) cls.newInstance();
				if (mime.equals("image/gif")) {
					obj.setType(MultiMediaType.GIF);
				} else {
					obj.setType(MultiMediaType.IMAGE);
				}

				// The header flag must be set before setData, since YKMemoryImage reads it while
				// decoding.
				obj.setIsHeader(isHeader);
				obj.setData(ctx, data);
				return obj;

			} catch (InstantiationException e) {

			} catch (IllegalAccessException e) {

			}
		}

		return null;
	}

}
