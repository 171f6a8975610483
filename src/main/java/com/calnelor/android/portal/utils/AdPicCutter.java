package com.calnelor.android.portal.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AdPicCutter {

	private static String TAG = "AdPicCutter";
	private static boolean DEBUG;
	
	/**
	 * 按目标宽高缩放图片，并把多出来的部分截取掉
	 * @param bitmap
	 * @param w：目标宽
	 * @param h：目标高
	 * @return cropped：返回截取后的图片。
	 */
	public static Bitmap getAdPic4bm(Bitmap bitmap, float w, float h) {
		// Scales by the larger ratio so both sides cover the target, then crops from the top-left
		// corner.
		Bitmap scaled = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth, scaleHeight,scale = 0;
		// A side equal to its target grows the target by one pixel. For example, 200x100 to
		// 100x100 uses scale 1.01 and returns 100x101.
		if (height == h) {
			h += 1;
		}
		if (width == w) {
			w += 1;
		}
		scaleWidth = w / width;
		scaleHeight = h / height;
		
		if (scaleWidth > scaleHeight) {
			scale = scaleWidth;
		} else {
			scale = scaleHeight;
		}


		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); 
		// use matrix to resize the picture scale!!
		scaled = Bitmap.createBitmap(bitmap, 0, 0,
				width, height, matrix, true);

		Bitmap	cropped = Bitmap.createBitmap(scaled, 0, 0, (int) w, (int) h);
		// The scaled copy is only an intermediate and is recycled unless it is cropped itself. cropped is returned.
		if (scaled != null && scaled != cropped && !scaled.isRecycled()) {
			scaled.recycle();
		}
		scaled = null;
		return cropped;

	}
}
