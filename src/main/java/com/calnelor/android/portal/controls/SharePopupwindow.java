/*
 * Full-width share popup. The constructor inflates the share layout and gives each of its five
 * buttons the same caller listener. It also makes the window focusable and outside-touchable, so a
 * tap elsewhere closes it.
 */
package com.calnelor.android.portal.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calnelor.android.portal.R;

/**
 * 分享弹窗：微信好友、朋友圈、新浪微博、QQ好友、QQ空间。
 * 各按钮的点击交给传入的监听，由它按 id 分享并关闭弹窗；点弹窗外部也会关闭。
 */
public class SharePopupwindow extends PopupWindow {

    private static final int[] BUTTON_IDS = {
            R.id.imagebutton_pop_share_wx,
            R.id.imagebutton_pop_share_wx_friends,
            R.id.imagebutton_pop_share_sina,
            R.id.imagebutton_pop_share_qq,
            R.id.imagebutton_pop_share_qzone
    };

    public SharePopupwindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        // The shared listener tells the buttons apart by view id, so each id here must exist in
        // pop_share.
        for (int id : BUTTON_IDS) {
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable is set because PopupWindow's outside-touch dismissal
        // relies on the window having a background.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
