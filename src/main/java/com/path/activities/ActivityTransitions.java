package com.path.activities;

/**
 * Switch for the animated transitions between screens. A screen that brings its own enter and
 * exit animations (the announcement page fades in and out) turns them off before it sets its own
 * with overridePendingTransition.
 */
public class ActivityTransitions {
    private static volatile boolean enabled = true;

    private ActivityTransitions() {
    }

    public static void setEnabled(boolean enabled) {
        ActivityTransitions.enabled = enabled;
    }
}
