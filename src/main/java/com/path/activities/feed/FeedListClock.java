/*
 * Base clock overlay for the feed list that feeds Clock the shared handler and the current time
 * rounded to the minute. It reattaches itself to the list whenever the time is hidden. While the
 * feed is in search mode it adds the search bar height to its top limit. Construction registers it
 * with the feed state manager. Destroy removes that registration and the event-bus one before
 * Clock's own teardown, and subclasses supply the values shown.
 */
package com.path.activities.feed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.feed.source.FeedStateManager;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.views.ObservableListView;
import com.path.base.views.helpers.Clock;

public abstract class FeedListClock extends Clock {
    final FeedStateManager fragment;
    private final ObservableListView listView;
    private final int searchBarHeight;

    @Override
    public void onRelease() {
    }

    public FeedListClock(FeedStateManager feedStateManager, ObservableListView observableListView, ViewGroup viewGroup) {
        super(viewGroup);
        this.fragment = feedStateManager;
        this.listView = observableListView;
        // Read once, in pixels, and kept in a final field, so a later change in resources is not
        // picked up.
        this.searchBarHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.feed_search_bar_height);
        // Registers as a scroll listener; destroy must remove it again to avoid a leak.
        feedStateManager.registerListener(this);
    }

    @Override
    protected Handler getHandler() {
        return ThreadUtil.getHandler();
    }

    @Override
    protected long getCurrentTimeMillis() {
        return TimeUtil.getCurrentMinute().getTime();
    }

    @Override
    protected void setTimeVisible(boolean z) {
        // Only hiding acts: hiding the time reattaches the clock to the list, and showing it
        // changes nothing here.
        if (!z) {
            attachTo(this.listView);
        }
    }

    @Override
    protected int getTopLimit(ObservableListView observableListView, View view) {
        int i;
        int topLimit = super.getTopLimit(observableListView, view);
        // Leave room for the search bar while searching.
        if (this.fragment.getFeedMode() == FeedMode.SEARCH) {
            i = this.searchBarHeight;
        } else {
            i = 0;
        }
        // Example: a base limit of 40 px with a 56 px search bar gives 96 in search mode, while in
        // any other mode it stays 40.
        return i + topLimit;
    }

    public void destroy() {
        if (this.fragment != null) {
            this.fragment.unregisterListener(this);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
