package com.path.base.events.bus;

public class NavigationBus$UpdateActionBarEvent {
    private static NavigationBus$UpdateActionBarEvent instance;

    /**
     * Lazily creates one shared instance; the event carries no data, so sharing it changes
     * nothing.
     */
    public static synchronized NavigationBus$UpdateActionBarEvent getInstance() {
        if (instance == null) {
            instance = new NavigationBus$UpdateActionBarEvent();
        }
        return instance;
    }
}
