package com.path.events.bus;

public class NavigationBus$SearchModeChangedEvent {
    private static NavigationBus$SearchModeChangedEvent instance;
    private boolean searchMode;

    /**
     * Returns one shared instance with its flag overwritten, so an earlier posted event's
     * isSearchMode() may change after a later post.
     */
    public static synchronized NavigationBus$SearchModeChangedEvent obtain(boolean searchMode) {
        if (instance == null) {
            instance = new NavigationBus$SearchModeChangedEvent();
        }
        instance.searchMode = searchMode;
        return instance;
    }

    public boolean isSearchMode() {
        return searchMode;
    }
}
