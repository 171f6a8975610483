/*
 * Builds a custom alert dialog with a title, message and up to two buttons. builder must run
 * first, because it inflates the layout, looks up the views and creates the dialog that every
 * setter and show use. Each set call makes its view visible. show adds the divider only when both
 * buttons were set.
 */
package com.calnelor.android.portal.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calnelor.android.portal.R;

/**
 * 提示框，链式调用：new AlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()。点任一按钮先回调再关闭。
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnPositive;
    private Button btnNegative;
    /**
     * The line between the two buttons, turned visible in show when both buttons are showing.
     */
    private View divider;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.alert_dialog_title);
        txtMsg = (TextView) view.findViewById(R.id.alert_dialog_msg);
        btnPositive = (Button) view.findViewById(R.id.alert_dialog_positive);
        btnNegative = (Button) view.findViewById(R.id.alert_dialog_negative);
        divider = view.findViewById(R.id.alert_dialog_divider);

        dialog = new Dialog(context, R.style.PortalDialogStyle);
        dialog.setContentView(view);
        // 宽度取屏幕的 80%
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For example, a 1080px-wide screen gives a width of 864px.
        lp.width = (int) (YKDeviceInfoUtil.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setVisibility(View.VISIBLE);
        txtMsg.setText(msg);
        return this;
    }

    /**
     * Sets text and click handling on the positive button through showButton.
     */
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showButton(btnPositive, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showButton(btnNegative, text, listener);
        return this;
    }

    /** 显示按钮：点击时先交给调用方，再关闭对话框 */
    private void showButton(Button button, String text, final View.OnClickListener listener) {
        // A button becomes visible only through this method, which is what show checks to decide
        // on the divider.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the dialog closes, so the listener still
                // sees the dialog open.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        // 两个按钮都有时中间加分隔线
        if (btnPositive.getVisibility() == View.VISIBLE && btnNegative.getVisibility() == View.VISIBLE) {
            // With only one button set, the divider is not made visible.
            divider.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }
}
