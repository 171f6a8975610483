/*
 * Builds a bottom sheet of tappable text options inside a Dialog. builder must be called first,
 * because it inflates the layout and creates the dialog that every setter and show use.
 * addSheetItem only records items; show turns each recorded item into a 48dp TextView, adds it to
 * the content layout, and then opens the dialog.
 */
package com.calnelor.android.portal.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项框，链式调用：new ActionSheetDialog(ctx).builder().setTitle(..)
 * .addSheetItem(..).show()。点选项先关闭再回调其序号（从 1 起），底部有取消按钮。
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    /**
     * Items are kept in insertion order, which decides both their on-screen order and the index
     * each click reports.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        // Setting the minimum width to the screen width makes the sheet span the whole screen.
        view.setMinimumWidth(YKDeviceInfoUtil.getScreenWidth(context));
        txtTitle = (TextView) view.findViewById(R.id.action_sheet_title);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.action_sheet_content);
        view.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the dialog; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.PortalDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Together with x and y set to 0, this pins the dialog window to the bottom-left corner.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // Makes the title view visible when a title is set.
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
        return this;
    }

    /**
     * Passes straight to the dialog built in builder, so builder must already have run.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // 48dp is converted to pixels once and used for every row.
        int height = YKUtil.dip2px(context, 48);
        // The loop counts from 1, so with three items a tap on the second calls onClick(2).
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            // The colour comes from the enum's hex string.
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setBackgroundResource(R.drawable.dialog_btn_bg);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so the listener can open another
                    // dialog straight away.
                    dialog.dismiss();
                    sheetItem.itemClickListener.onClick(index);
                }
            });
            // Rows are added in the order the items were added.
            lLayoutContent.addView(textView);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Holds one option's text, colour and click listener until show builds its view.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * 选项文字颜色
     */
    public enum SheetItemColor {
        /**
         * The hex colour string for this option colour.
         */
        Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
