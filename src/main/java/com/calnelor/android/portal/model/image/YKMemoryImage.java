/*
 * Bitmap-backed image object: setData decodes bytes into a bitmap, rounding its corners when the
 * header flag is set, and size reports its estimated memory for the cache.
 */
package com.calnelor.android.portal.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnelor.android.portal.utils.BitmapUtil;

public class YKMemoryImage extends YKMultiMediaObject {

	private static final String TAG = "YKMemoryImage";
	private Bitmap mBitmap;

	public YKMemoryImage() {
		mType = MultiMediaType.IMAGE;
	}

	@Override
	public int size() {
		if (mBitmap != null) {
			// Counts 4 bytes per pixel; for example 512 × 512 gives 1,048,576, exactly the memory
			// manager's 1 MB limit, which it still accepts since only larger objects are refused.
			return mBitmap.getWidth() * mBitmap.getHeight() * 4;
		}
		return 0;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	
	@Override
	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	@Override
	public void setData(Context ctx, byte[] data) {
		try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            mBitmap = mIsHeader ? BitmapUtil.toRoundCorner(ctx, bitmap) : bitmap;
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            System.gc();
        } catch (Error e) {
            System.gc();
        } catch (Throwable e) {
            System.gc();
        }
	}
}
