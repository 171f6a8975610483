/*
 * Keeps one static loading dialog. show closes any earlier dialog before building a new one from
 * the progress style and layout. dismiss closes it and drops the reference.
 */
package com.calnelor.android.portal.controls;

import android.app.Dialog;
import android.content.Context;

import com.calnelor.android.portal.R;

/**
 * 等待框：show 显示“加载中”，dismiss 关闭。同一时刻只有一个，再次 show 时先关掉上一个。
 */
public class CustomProgress {

    private static Dialog dialog;

    public static void show(Context context) {
        dismiss();
        dialog = new Dialog(context, R.style.PortalProgressStyle);
        dialog.setContentView(R.layout.view_custom_progress);
        dialog.setCancelable(true);
        // The back button cancels the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes repeated dismiss calls harmless.
            dialog = null;
        }
    }
}
