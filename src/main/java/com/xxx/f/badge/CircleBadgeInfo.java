package com.xxx.f.badge;

import android.graphics.Color;

/**
 * 圆形数值角标信息
 */
public final class CircleBadgeInfo extends BadgeInfo {
    public int ringWidthPx = 0;
    //进度条的颜色，使用RGB编码
    public String progressColor = "#ffafb4db";

    public CircleBadgeInfo() {
        // Type 2 marks a circle badge, as listed in BadgeInfo.type.
        this.type = 2;
    }

    public final int getProgressColor() {
        try {
            return Color.parseColor(progressColor);
        } catch (Exception e) {
            return Color.BLUE;
        }
    }

    /**
     * backgroundColor serves as the fill colour. It falls back to gray when missing or unparsable.
     */
    public final int getFillColor() {
        try {
            return Color.parseColor(backgroundColor);
        } catch (Exception e) {
            return Color.GRAY;
        }
    }
}
