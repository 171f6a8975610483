package com.xxx.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.xxx.f.badge.BadgeInfo;
import com.xxx.f.badge.CircleBadgeInfo;
import com.xxx.f.badge.CircleBadgeView;
import com.xxx.f.badge.Refreshable;
import com.xxx.f.badge.TextBadgeView;

/**
 * The countdown / skip badge of a banner or video. badge.count holds the seconds left; change the
 * badge's fields, then call refresh(). A circle badge info gets a CircleBadgeView, any other a
 * TextBadgeView.
 */
public final class CloseButton extends FrameLayout {

    public BadgeInfo badge;

    private View badgeView;

    public CloseButton(Context context, BadgeInfo badge) {
        super(context);
        this.badge = badge;
        if (badge instanceof CircleBadgeInfo) {
            badgeView = new CircleBadgeView(context, badge);
        } else {
            badgeView = new TextBadgeView(context, badge);
        }
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Redraws the badge from its current fields.
     */
    public final void refresh() {
        ((Refreshable) badgeView).refresh();
    }

    /**
     * True once no seconds are left, or once the badge's limit lets the ad be skipped early.
     */
    public final boolean isFinished() {
        return badge.count <= 0 || badge.isOverLimit();
    }
}
