package com.path.base.events.bus;

public class NavigationBus$MainViewPagerSwipeToggleEvent {
    private static NavigationBus$MainViewPagerSwipeToggleEvent instance;
    private boolean isSwipeable;

    /**
     * Reuses a single instance and overwrites its flag, so a subscriber that reads it after a
     * later post sees the newer value.
     */
    public static synchronized NavigationBus$MainViewPagerSwipeToggleEvent getInstance(boolean isSwipeable) {
        if (instance == null) {
            instance = new NavigationBus$MainViewPagerSwipeToggleEvent();
        }
        instance.isSwipeable = isSwipeable;
        return instance;
    }

    public boolean isSwipeable() {
        return isSwipeable;
    }
}
