/*
 * Runs the avatar-picking flow through activity results: take a photo or pick one from the
 * gallery, turn a gallery reply into a file path, then start a 1:1 crop whose output goes to
 * cachPath. mActivity is static shared state set by the take methods, so one of them must run
 * before getPhotoPath or startPhotoZoom, which both use it. The Activity that started the flow
 * receives each result under the matching request code.
 */
package com.calnelor.android.portal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.calnelor.android.portal.constant.Directory;

import java.io.File;

/**
 * 头像选取：拍照（请求码 31）、相册（32）、裁剪（33）。裁剪结果写到 cachPath。
 */
public class PhotoUtil {

    private static final int REQUEST_CAMERA = 31;
    private static final int REQUEST_ALBUM = 32;
    private static final int REQUEST_CROP = 33;

    /** 裁剪后的头像文件 */
    public static String cachPath = Directory.DIRECTORY_MAIN + File.separator + "head_crop.jpg";

    /** 拍照得到的原图 */
    public static File cameraFile;

    /** 发起选取的界面，裁剪结果也回到它的 onActivityResult */
    private static Activity mActivity;

    public static void takePhotoForCamera(Activity activity) {
        // Saved so that the later crop and path lookup can use this Activity.
        mActivity = activity;
        new File(Directory.DIRECTORY_MAIN).mkdirs();
        cameraFile = new File(Directory.DIRECTORY_MAIN, "head_camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to cameraFile, and the result intent
        // is not used for the picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void takePhotoForAlbum(Activity activity) {
        mActivity = activity;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 相册返回的图片在本地的路径
     */
    public static String getPhotoPath(Intent data) {
        Uri uri = data.getData();
        // A file: URI already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A content: URI is resolved through the DATA column. The result stays null when the
        // cursor is null, the column is missing, or there are no rows.
        Cursor cursor = mActivity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }
        return path;
    }

    /**
     * 把图片裁成 1:1 的头像，结果写到 cachPath
     */
    public static void startPhotoZoom(File file) {
        // The folder must exist before the crop output file in it can be written.
        new File(Directory.DIRECTORY_MAIN).mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is 300x300 pixels, matching the 1:1 aspect set above.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the crop result is written to the EXTRA_OUTPUT file and not
        // returned inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cachPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 删除拍照原图和裁剪后的头像
     */
    public static void cleanCache(Context context) {
        new File(cachPath).delete();
        // cameraFile is null until takePhotoForCamera has run.
        if (cameraFile != null) {
            cameraFile.delete();
        }
    }
}
