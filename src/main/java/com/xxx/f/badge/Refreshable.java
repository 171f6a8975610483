package com.xxx.f.badge;

/**
 * Interface to refresh the origin count in BadgeView
 */
public interface Refreshable {
    /**
     * Redraws the badge from its current BadgeInfo, so change the info's fields before calling.
     */
    void refresh();
}
