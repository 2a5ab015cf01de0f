package com.path.events.bus;

/**
 * Carries no state, so one shared instance is posted every time.
 */
public class NavigationBus$UpdateActionBarEvent {
    private static NavigationBus$UpdateActionBarEvent instance;

    public static synchronized NavigationBus$UpdateActionBarEvent obtain() {
        if (instance == null) {
            instance = new NavigationBus$UpdateActionBarEvent();
        }
        return instance;
    }
}
