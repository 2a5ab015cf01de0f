/*
 * Static facade over the default greenrobot EventBus for navigation traffic. Registration wires a
 * subscriber to three event types. Navigation requests are posted sticky, so a subscriber that
 * registers later still receives the latest one. Action-bar and swipe-toggle events are posted as
 * shared, reused instances.
 */
package com.path.base.events.bus;

import com.path.base.events.application.NavigationRequestEvent;
import com.path.internaluri.InternalUriProvider;

import de.greenrobot.event.EventBus;

public class NavigationBus {

    public static void register(Object subscriber) {
        NavigationBus.getInstance().register(subscriber, NavigationBus.UpdateActionBarEvent.class, NavigationBus.MainViewPagerSwipeToggleEvent.class);
        // Sticky registration delivers the most recently posted navigation request immediately, so
        // a request posted before this subscriber registered is not lost.
        NavigationBus.getInstance().registerSticky(subscriber, NavigationRequestEvent.class);
    }

    public static void unregister(Object subscriber) {
        // Removes all three event types registered above.
        NavigationBus.getInstance().unregister(subscriber, new Class[]{NavigationRequestEvent.class, NavigationBus.UpdateActionBarEvent.class, NavigationBus.MainViewPagerSwipeToggleEvent.class});
    }

    public static void postInternalUriEvent(InternalUriProvider internalUri) {
        NavigationBus.getInstance().postSticky(new NavigationRequestEvent(internalUri));
    }

    public static void postUpdateActionBarEvent() {
        NavigationBus.getInstance().post(NavigationBus.UpdateActionBarEvent.getInstance());
    }

    public static void postMainViewPagerSwipeToggleEvent(boolean isSwipeable) {
        NavigationBus.getInstance().post(NavigationBus.MainViewPagerSwipeToggleEvent.getInstance(isSwipeable));
    }

    private static EventBus getInstance() {
        return EventBus.getDefault();
    }

public static class MainViewPagerSwipeToggleEvent {
    private static NavigationBus.MainViewPagerSwipeToggleEvent instance;
    private boolean isSwipeable;

    /**
     * Returns the one shared instance with its flag overwritten, so a subscriber that kept an
     * earlier event sees the newest value.
     */
    public static synchronized NavigationBus.MainViewPagerSwipeToggleEvent getInstance(boolean isSwipeable) {
        if (instance == null) {
            instance = new NavigationBus.MainViewPagerSwipeToggleEvent();
        }
        instance.isSwipeable = isSwipeable;
        return instance;
    }

    public boolean isSwipeable() {
        return isSwipeable;
    }
}

public static class UpdateActionBarEvent {
    private static NavigationBus.UpdateActionBarEvent instance;

    /**
     * Lazily created single instance; the event carries no data, so one object serves every post.
     */
    public static synchronized NavigationBus.UpdateActionBarEvent getInstance() {
        if (instance == null) {
            instance = new NavigationBus.UpdateActionBarEvent();
        }
        return instance;
    }
}
}
