/*
 * Writes the first bitmap passed to execute as a quality-100 JPEG at savePath on a background
 * thread, then shows a success or failure toast on the main thread.
 */
package com.calnelor.android.portal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calnelor.android.portal.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片保存到 SD 卡的 savePath，完成后提示
 */
public class SaveFavouriteImageAsyncTask extends AsyncTask<Bitmap, Void, Boolean> {

	private Context context;
	private String savePath;

	public SaveFavouriteImageAsyncTask(Context context, String savePath) {
		this.context = context;
		this.savePath = savePath;
	}

	@Override
	protected Boolean doInBackground(Bitmap... bitmap) {
		FileOutputStream out = null;
		try {
			File file = new File(savePath);
			// Creates any missing parent folders first; an already existing folder is fine, since
			// the result of mkdirs is ignored.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			return bitmap[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		ToastUtil.showToast(context, context.getString(saved ? R.string.save_success : R.string.save_fail_reason), false);
	}
}
