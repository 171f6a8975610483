/*
 * Wraps title bar views already inflated in an Activity's layout, looking each one up by ID once
 * in the constructor. Clicks on the right text, comment, back, menu and right image buttons all go
 * to one shared listener, which tells them apart by view ID. The other methods set text, images,
 * backgrounds and visibility on those views. The Activity's content view must be set before
 * construction, otherwise findViewById returns null and attaching the listener fails.
 */
package com.calnelor.android.portal.custom;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.utils.YKUtil;

public class TitleView {

    private TextView textView_title;
    private TextView textView_comment;
    private ImageButton imageButton_back;       // 返回
    private TextView textView_right;
    /**
     * Package-visible and reused by setBackButton; after a resize it holds the back button's
     * layout params.
     */
    FrameLayout.LayoutParams params;
    private ImageView imageView_title;
    private FrameLayout frameLayout_bg;
    private ImageButton imageButton_right;
    private ImageButton imageButton_menu;

    private Activity activity;

    public TitleView(Activity activity, View.OnClickListener onClickListener) {
        this.activity = activity;
        // The title text and icon are looked up here but get no click listener.
        textView_title = (TextView) activity.findViewById(R.id.textview_title_mid);
        textView_right = (TextView) activity.findViewById(R.id.textview_title_right);
        imageView_title = (ImageView) activity.findViewById(R.id.imageview_title_mid);
        frameLayout_bg = (FrameLayout) activity.findViewById(R.id.framelayout_title_bg);
        textView_comment = (TextView) activity.findViewById(R.id.textview_title_comment);
        imageButton_back = (ImageButton) activity.findViewById(R.id.imagebutton_title_back);
        imageButton_menu = (ImageButton) activity.findViewById(R.id.imagebutton_title_menu);
        imageButton_right = (ImageButton) activity.findViewById(R.id.imagebutton_title_right);

        textView_right.setOnClickListener(onClickListener);
        textView_comment.setOnClickListener(onClickListener);
        imageButton_back.setOnClickListener(onClickListener);
        imageButton_menu.setOnClickListener(onClickListener);
        imageButton_right.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        textView_title.setText(title);
    }

    public void setTitleIcon(int resID) {
        imageView_title.setImageResource(resID);
    }

    public void setBackButton(int resID) {
        // Only the second_back_button drawable resizes the button, to a square of
        // YKUtil.dip2px(activity, 32) on each side. Other resources keep the current size,
        // including one set by an earlier call.
        if (resID == R.drawable.second_back_button) {
            int viewWidth = YKUtil.dip2px(activity, 32);
            params = (FrameLayout.LayoutParams) imageButton_back.getLayoutParams();
            params.width = viewWidth;
            params.height = viewWidth;
            imageButton_back.setLayoutParams(params);
        }
        // Set as a background, so the drawable is stretched to the button's bounds.
        imageButton_back.setBackgroundResource(resID);
    }

    public void setComment(String comment) {
        textView_comment.setText(comment);
    }

    public TextView getTextView_comment() {
        return textView_comment;
    }

    public ImageButton getImageButton_back() {
        return imageButton_back;
    }

    public ImageButton getImageButton_menu() {
        return imageButton_menu;
    }

    public TextView getTextView_title() {
        return textView_title;
    }

    public void setRightButton(int resID) {
        imageButton_right.setImageResource(resID);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE directly, unlike the boolean show methods, which
     * choose only VISIBLE or GONE.
     */
    public void setRightVisible(int visible) {
        imageButton_right.setVisibility(visible);
    }

    public void showBack(boolean show) {
        imageButton_back.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects a resource ID, not a color value, because it calls setBackgroundResource.
     */
    public void setBackgroundColor(int resID) {
        frameLayout_bg.setBackgroundResource(resID);
    }

    public void showMenu(boolean show) {
        imageButton_menu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showRightText(String string) {
        textView_right.setText(string);
        // Empty or null text hides the view, so passing "" removes the right action.
        textView_right.setVisibility(TextUtils.isEmpty(string) ? View.GONE : View.VISIBLE);
    }

    public TextView getTextView_right() {
        return textView_right;
    }

    public void setRightTextEnabled(boolean enabled) {
        textView_right.setEnabled(enabled);
    }

    public void showComment(boolean show) {
        textView_comment.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only a density of exactly DENSITY_XXHIGH gets dip2px of 65; every other density, higher ones
     * included, gets dip2px of 35.
     */
    private int getRadiusByDPI() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.densityDpi != DisplayMetrics.DENSITY_XXHIGH) {
            return YKUtil.dip2px(activity, 35);
        } else {
            return YKUtil.dip2px(activity, 65);
        }
    }

}
