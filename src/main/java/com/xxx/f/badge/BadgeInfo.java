/*
 * Holds the settings for a badge and derives what it shows. The display text is chosen from
 * zeroText, overflowText or text, with the count substituted in. Text and background colours are
 * parsed from strings, with fallbacks. TextBadgeInfo and CircleBadgeInfo set type and add their
 * own fields.
 */
package com.xxx.f.badge;

import android.graphics.Color;
import android.view.ViewGroup;

/**
 * 徽章信息
 */
public class BadgeInfo {
    //数量类型：正常|超过阈值的数量
    public int count, total;
    //文字徽章类型1，圆形徽章类型2
    public int type;

    //角标文字
    public String text;
    //角标文字过大时的提示文字
    public String overflowText;
    //0值文字
    public String zeroText;
    //最大红点数量
    public int limit;

    //启用默认宽高，此时宽高应为 WRAP_CONTENT
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    //徽章文字大小
    public int textSize = 0;
    //徽章文字颜色
    public String textColor;
    public int textColorCache = -1;
    private String textColorCacheSource;

    //背景颜色
    public String backgroundColor;
    //边框宽度
    public int ringWidth;

    //获取角标文字
    public final String getDisplayText() {
        // The order matters: a zero count with zeroText wins, then an over-limit overflowText,
        // then text, and a null text gives "". For example, text "##S## new" with count 3 displays
        // "3 new".
        String text = (count == 0 && zeroText != null && zeroText.length() > 0) ? zeroText :
                        (isOverLimit() && overflowText != null && overflowText.length() > 0) ? overflowText :
                                this.text == null ? "" : this.text;
        return text.replace("##S##", String.valueOf(this.count));
    }

    /**
     * The parsed colour is cached on success until textColor changes. A null or unparsable textColor returns white
     * each time and is never cached.
     */
    public final int getTextColor() {
        try {
            // Color.WHITE is -1, so a parsed white matches the sentinel and is parsed again on
            // every call.
            if (textColorCache == -1 || this.textColor == null || !this.textColor.equals(textColorCacheSource)) {
                textColorCache = Color.parseColor(this.textColor);
                textColorCacheSource = this.textColor;
            }
            return textColorCache;
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public final int getBackgroundColor() {
        try {
            return Color.parseColor(this.backgroundColor);
        } catch (Exception e) {
            return Color.GRAY;
        }
    }

    public final boolean isOverLimit() {
        // Only limits of 100000 or more can apply. For example, limit 100005, total 10 and count 5
        // give 10 - 5 = 5 >= 5, which is over the limit.
        return limit >= 100000 && (total - (limit - 100000)) >= count;
    }
}
