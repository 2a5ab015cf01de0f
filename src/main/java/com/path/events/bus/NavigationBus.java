/*
 * Routes navigation events through the application's EventBus. register subscribes normally to the
 * action-bar and search-mode events but sticky to NavigationRequestEvent, so a request posted
 * before registration is still delivered once the subscriber registers. unregister removes all
 * three types. The action-bar and search-mode events each come from one shared, lazily created
 * instance. Every post of a search-mode change overwrites the same object's searchMode, so a
 * reference kept after delivery shows the value from the latest obtain call.
 */
package com.path.events.bus;

import com.path.MyApplication;
import com.path.events.application.NavigationRequestEvent;
import com.path.util.InternalUri;

import de.greenrobot.event.EventBus;

public class NavigationBus {
    public static void register(Object subscriber) {
        getBus().register(subscriber, NavigationBus.UpdateActionBarEvent.class, NavigationBus.SearchModeChangedEvent.class);
        getBus().registerSticky(subscriber, NavigationRequestEvent.class);
    }

    public static void unregister(Object subscriber) {
        getBus().unregister(subscriber, NavigationRequestEvent.class, NavigationBus.UpdateActionBarEvent.class, NavigationBus.SearchModeChangedEvent.class);
    }

    public static void postNavigationRequest(InternalUri uri) {
        getBus().postSticky(new NavigationRequestEvent(uri));
    }

    public static void postUpdateActionBar() {
        getBus().post(NavigationBus.UpdateActionBarEvent.obtain());
    }

    public static void postSearchModeChanged(boolean searchMode) {
        getBus().post(NavigationBus.SearchModeChangedEvent.obtain(searchMode));
    }

    private static EventBus getBus() {
        return MyApplication.getInstance().getEventBus();
    }

public static class SearchModeChangedEvent {
    private static NavigationBus.SearchModeChangedEvent instance;
    private boolean searchMode;

    public static synchronized NavigationBus.SearchModeChangedEvent obtain(boolean searchMode) {
        if (instance == null) {
            instance = new NavigationBus.SearchModeChangedEvent();
        }
        // The shared instance is mutated in place, so it holds only the most recent value passed
        // to obtain.
        instance.searchMode = searchMode;
        return instance;
    }

    public boolean isSearchMode() {
        return searchMode;
    }
}

/**
 * Carries no data, so one lazily created instance serves every post.
 */
public static class UpdateActionBarEvent {
    private static NavigationBus.UpdateActionBarEvent instance;

    public static synchronized NavigationBus.UpdateActionBarEvent obtain() {
        if (instance == null) {
            instance = new NavigationBus.UpdateActionBarEvent();
        }
        return instance;
    }
}
}
