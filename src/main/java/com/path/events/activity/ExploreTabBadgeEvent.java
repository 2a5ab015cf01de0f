/*
 * Carries a badge type in a public, mutable field; the NULL constant is not a null reference.
 */
package com.path.events.activity;

public class ExploreTabBadgeEvent {

    public static enum BadgeType {
        NEW, HOT, NULL
    }

    public BadgeType badgeType;

    public ExploreTabBadgeEvent(BadgeType badgeType) {
        this.badgeType = badgeType;
    }
}
