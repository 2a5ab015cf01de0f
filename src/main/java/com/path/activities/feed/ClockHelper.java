/*
 * A clock for the feed list that schedules its work on the main-thread handler and reads the
 * current time from TimeUtil. It hides itself over the list when it becomes invisible, and shifts
 * down by an extra dimension-resource offset while the feed is in search mode. Construction
 * registers it with the feed contract. release() removes that registration, unregisters it from
 * the app EventBus and tears down the base clock view.
 */
package com.path.activities.feed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.path.activities.feed.contract.FeedContract;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.base.util.TimeUtil;
import com.path.base.views.ObservableListView;
import com.path.base.views.helpers.Clock;

import de.greenrobot.event.EventBus;

public abstract class ClockHelper extends Clock {
    final FeedContract feedContract;
    private final ObservableListView listView;
    private final int searchOffset;

    public ClockHelper(FeedContract feedContract, ObservableListView obsListView, ViewGroup rootView) {
        super(rootView);
        this.feedContract = feedContract;
        this.listView = obsListView;
        // Pixel size of a dimension resource, added to the clock offset only in search mode.
        this.searchOffset = App.getInstance().getResources().getDimensionPixelSize(2131558528);
        feedContract.register(this);
    }

    @Override
    protected Handler getHandler() {
        return ThreadUtil.getMainHandler();
    }

    @Override
    protected long getCurrentTime() {
        return TimeUtil.getCurrentDate().getTime();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (!visible) hideClock(listView);
    }

    @Override
    protected int getClockOffset(ObservableListView listView, View headerView) {
        // Example: a base offset of 120 becomes 120 + searchOffset in SEARCH mode and stays 120 in
        // any other mode, including a null mode.
        return super.getClockOffset(listView, headerView) + (feedContract.getFeedMode() == FeedMode.SEARCH ? searchOffset : 0);
    }

    @Override
    public void onStart() {
    }

    public void release() {
        if (feedContract != null) {
            feedContract.unregister(this);
        }
        App.get(EventBus.class).unregister(this);
        super.onDestroyView();
    }
}
