/*
 * Lets the user replace their head image by taking a photo or picking one from the album, each
 * behind a runtime permission request made through the base activity, and then sends the chosen
 * file to PhotoUtil's crop step. onActivityResult handles the three request codes in turn: a
 * camera or album result starts the crop on that file, and the crop result is read back from
 * PhotoUtil.cachPath. When that file opens, the activity sets result 1 and goes back, which tells
 * the caller a new image is ready; any result other than RESULT_OK shows a retry toast and stops
 * there.
 */
package com.calnelor.android.portal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.utils.PhotoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 修改头像界面
 * 
 */
public class UpdateHeadImageActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnCamera;
	private Button mBtnOpenPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_head);

		// initView must follow setContentView, because findViewById returns views only after the
		// layout is inflated.
		initView();
	}

	private void initView() {
		// The activity is passed as the listener, and onClick handles the title's
		// imagebutton_title_back id by going back.
		TitleView titleView = new TitleView(this, this);
		titleView.setTitle("修改头像");
		titleView.showBack(true);

		mBtnCamera = (Button) findViewById(R.id.btn_camera);
		mBtnOpenPhoto = (Button) findViewById(R.id.btn_open_photo);

		mBtnCamera.setOnClickListener(this);
		mBtnOpenPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			// The photo is taken only if the CAMERA grant comes back true; a denial shows a toast
			// and nothing else happens.
			onPermissionRequests(Manifest.permission.CAMERA, new OnBooleanListener() {

				@Override
				public void onClick(boolean isGranted) {
					if (isGranted) {
						PhotoUtil.takePhotoForCamera(UpdateHeadImageActivity.this);
					} else {
						Toast.makeText(UpdateHeadImageActivity.this, "未打开相机权限", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case R.id.btn_open_photo:
			// The album path is gated on WRITE_EXTERNAL_STORAGE; a denial only shows a toast.
			onPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnBooleanListener() {

				@Override
				public void onClick(boolean isGranted) {
					if (isGranted) {
						PhotoUtil.takePhotoForAlbum(UpdateHeadImageActivity.this);
					} else {
						Toast.makeText(UpdateHeadImageActivity.this, "未打开相册权限", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case R.id.imagebutton_title_back:
			keyBack();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results end here, so each case below only ever sees RESULT_OK.
		if (resultCode != Activity.RESULT_OK) {            //此处的 RESULT_OK 是系统自定义得一个常量
			Log.d(TAG, "resultCode = " + resultCode);
			showToast("获取失败，请重试");
			return;
		}

		switch (requestCode) {
		case 31: // 拍照
			if (resultCode == Activity.RESULT_OK) {
				try {
					// The capture file is taken from the static PhotoUtil.cameraFile, not from the
					// returned intent; exceptions are only printed, so the user gets no toast on
					// this path.
					PhotoUtil.startPhotoZoom(PhotoUtil.cameraFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 32: // 相册
			if (resultCode == Activity.RESULT_OK) {
				// A null path means no file could be resolved from the returned intent, so no crop
				// is started.
				String photoPath = PhotoUtil.getPhotoPath(data);
				if (photoPath == null) {
					showToast("获取失败，请重试");
				} else {
					PhotoUtil.startPhotoZoom(new File(photoPath));
				}
			}
			break;
		case 33: // 裁剪
			if (resultCode == Activity.RESULT_OK) {
				try {
					try {
						// Opening the crop output at PhotoUtil.cachPath also checks that the file
						// exists; a FileNotFoundException shows the retry toast and leaves the
						// screen open.
						InputStream in = getContentResolver().openInputStream(Uri.fromFile(new File(PhotoUtil.cachPath)));
						try {
							BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						Log.d("H", "uritempFile" + new File(PhotoUtil.cachPath) + "-8=-" + in);
						// Result code 1 is set only after the cropped file opened, so the caller
						// can read the new image from PhotoUtil.cachPath.
						setResult(1);
						keyBack();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						showToast("获取失败，请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
