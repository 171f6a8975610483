/*
 * Badge settings for the text style: type 1, plus a corner radius that the view converts from dp.
 */
package com.xxx.f.badge;

public final class TextBadgeInfo extends BadgeInfo {
    //文字角标圆角半径
    public int cornerRadius;

    public TextBadgeInfo() {
        this.type = 1;
    }
}
