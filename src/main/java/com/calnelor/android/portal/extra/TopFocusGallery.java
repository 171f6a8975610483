/*
 * Gallery subclass that adds no behavior; its one constructor lets layouts inflate it from XML.
 */
package com.calnelor.android.portal.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图集浏览用的画廊
 */
public class TopFocusGallery extends Gallery {

	public TopFocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
