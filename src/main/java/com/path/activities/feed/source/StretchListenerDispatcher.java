/*
 * Forwards each scroll callback from an ObservableListView, arguments unchanged, to every stretch
 * listener registered on the manager, in registration order. The list is read from the manager on
 * every event, so registrations made after attachToView take effect for later events; because the
 * list is copy-on-write each loop walks a snapshot, so a listener removing itself mid-dispatch
 * does not disturb the loop.
 */
package com.path.activities.feed.source;

import com.path.base.views.ObservableListView;
import com.path.base.views.ObservableListViewCallbacks;

class StretchListenerDispatcher implements ObservableListViewCallbacks {
    final FeedStateManager manager;

    StretchListenerDispatcher(FeedStateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScrollProgress(ObservableListView listView, int progress, int scrollDirection, boolean animating) {
        for (ObservableListViewCallbacks callback: manager.stretchListeners) {
            callback.onScrollProgress(listView, progress, scrollDirection, animating);
        }
    }

    @Override
    public void onScrollStateChanged(ObservableListView listView, int newState, int oldState, boolean wasSettled) {
        for (ObservableListViewCallbacks callback: manager.stretchListeners) {
            callback.onScrollStateChanged(listView, newState, oldState, wasSettled);
        }
    }

    @Override
    public void onScrollStarted(ObservableListView listView, int scrollDirection, boolean animating) {
        for (ObservableListViewCallbacks callback: manager.stretchListeners) {
            callback.onScrollStarted(listView, scrollDirection, animating);
        }
    }

    @Override
    public void onScrollStopped(ObservableListView listView, int scrollDirection, boolean animating) {
        for (ObservableListViewCallbacks callback: manager.stretchListeners) {
            callback.onScrollStopped(listView, scrollDirection, animating);
        }
    }
}
