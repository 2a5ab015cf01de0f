/*
 * Feed clock that shows the time held by the moment stub at a visible adapter position, read
 * through the fragment's feed adapter. Positions that yield no stub show the shared current-time
 * value instead.
 */
package com.path.activities.feed;

import android.view.ViewGroup;

import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.activities.feed.source.FeedStateManager;
import com.path.base.views.ObservableListView;
import com.path.base.views.helpers.Clock;
import com.path.base.views.helpers.CurrentTimeValue;

class FeedListClockValueProvider extends FeedListClock {
    final PersistentFeedFragment feedFragment;

    FeedListClockValueProvider(PersistentFeedFragment persistentFeedFragment, FeedStateManager feedStateManager, ObservableListView observableListView, ViewGroup viewGroup) {
        super(feedStateManager, observableListView, viewGroup);
        this.feedFragment = persistentFeedFragment;
    }

    @Override
    protected Clock.Value createValue(int visibleIndex) {
        MomentModelStub stub = getStub(visibleIndex);
        // A null stub, including one for an out-of-range index, falls back to the current time.
        return stub != null ? stub.getClockValue() : CurrentTimeValue.getInstance();
    }

    private MomentModelStub getStub(int i) {
        return stubAt(i);
    }

    private MomentModelStub stubAt(int i) {
        MomentModelStub momentModelStub = null;
        if (i < 0 || i >= this.feedFragment.feedAdapter.getCount()) {
            // An index just past the end falls back to the last item.
            if (i == 0 || i != this.feedFragment.feedAdapter.getCount()) {
                return null;
            }
            momentModelStub = this.feedFragment.feedAdapter.getStub(i - 1);
        } else {
            momentModelStub = this.feedFragment.feedAdapter.getStub(i);
        }
        return momentModelStub;
    }
}
