/*
 * Bitmap helpers that mask an image with a rounded rectangle, save a bitmap as PNG or JPEG by
 * file-name extension, and turn any Drawable into a Bitmap.
 */
package com.calnelor.android.portal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calnelor.android.portal.constant.Directory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */
public class BitmapUtil {

    /**
     * 头像圆角：圆角半径为短边的一半，即裁成圆形
     */
    public static Bitmap toRoundCorner(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A new ARGB_8888 bitmap of the same size is drawn into, so the input bitmap is not
        // modified.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        // Half the shorter side: a 100x100 image becomes a full circle, and a 200x100 image gets
        // both short ends rounded with radius 50.
        float roundPx = Math.min(width, height) / 2f;
        // Clears the canvas to fully transparent so that pixels outside the mask stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the source bitmap only where the rounded shape was drawn, which cuts it to
        // that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 保存到应用图片目录（Directory 下的 Images），返回文件路径，失败时返回 ""
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        FileOutputStream fos = null;
        try {
            File dir = Directory.getDirectory(context, "Images");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            // The check ignores case: "a.PNG" is saved as PNG, while "a.jpg" or a name with any
            // other extension is saved as JPEG.
            Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers such as the share-file helper treat "" as failure.
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static Bitmap createBitmapByDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable already holds a bitmap, so it is returned as is without drawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1,
        // which gives a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
