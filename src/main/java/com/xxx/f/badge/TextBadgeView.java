/*
 * Shows a text badge as a centred TextView over a rounded-rectangle GradientDrawable. The
 * constructor applies text colour, size, corner radius and background colour from TextBadgeInfo,
 * then calls refresh. refresh reapplies the text, colour and background, and any positive width or
 * height. Call refresh again after changing the info.
 */
package com.xxx.f.badge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import com.xxx.util.DensityUtils;

/**
 * 文字徽章View
 */
public final class TextBadgeView extends TextView implements Refreshable {
    private TextBadgeInfo info;

    public TextBadgeView(Context context, BadgeInfo info) {
        super(context);
        // Any BadgeInfo that is not a TextBadgeInfo throws ClassCastException here.
        this.info = (TextBadgeInfo) info;
        this.setGravity(Gravity.CENTER);

        //设置微章的字体颜色及大小
        setTextColor(this.info.getTextColor());
        // TextView.setTextSize(float) reads the value as sp, and 0 falls back to 14sp.
        setTextSize(this.info.textSize == 0 ? 14.0F : this.info.textSize);

        //设置背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtils.dip2px(context, this.info.cornerRadius));
        drawable.setColor(this.info.getBackgroundColor());
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }

        //初始化角标
        refresh();
    }

    @Override
    public final void refresh() {
        if (info == null) {
            return;
        }
        String text = info.getDisplayText();
        // Empty display text returns early and leaves the previous text and styling as they were.
        if (text == null || text.length() <= 0) {
            return;
        }
        setText(text);
        setTextColor(this.info.getTextColor());

        //重新设置背景
        Drawable drawable = this.getBackground();
        // Only a GradientDrawable background is restyled, and any other background type is left
        // alone.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DensityUtils.dip2px(this.getContext(), this.info.cornerRadius));
            gradientDrawable.setColor(this.info.getBackgroundColor());
        }

        //重置宽度及字体居中
        if (this.info.width > 0) {
            // Only positive widths reach here, so the negative WRAP_CONTENT default keeps the
            // wrapped size. A width of 40 becomes 40dp in pixels.
            setWidth(DensityUtils.dip2px(this.getContext(), this.info.width));
        }
        if (this.info.height > 0) {
            setHeight(DensityUtils.dip2px(this.getContext(), this.info.height));
        }
        this.setGravity(Gravity.CENTER);
    }
}
