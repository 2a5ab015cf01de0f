/*
 * Runs a text search through SearchController and shows the hits as MixedMomentRows, newest server
 * time first. Its state is the query, filter, localOnly flag, location and a feed id made once per
 * search; all of these go into the parcel. A first-page load also posts FetchedSearchFeedEvent and
 * counts the search. Later pages use the bottom stub's createdDateTimeInSec as the cursor.
 */
package com.path.activities.feed.dataAdapters;

import android.location.Location;
import android.os.Parcel;

import com.path.R;
import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.MixedMomentRow;
import com.path.base.App;
import com.path.controllers.SearchController;
import com.path.events.search.FetchedSearchFeedEvent;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class SearchFeedDataAdapter extends FeedDataAdapter {

    private String query;
    private String filter;
    private boolean localOnly;
    private Location searchLocation;
    private String searchFeedId;

    public static final Creator<SearchFeedDataAdapter> CREATOR = newCreator(SearchFeedDataAdapter.class);

    public SearchFeedDataAdapter(String query, String filter, boolean localOnly, Location searchLocation) {
        this();
        this.query = query;
        this.localOnly = localOnly;
        this.filter = filter;
        this.searchLocation = searchLocation;
        // Each new search gets its own feed id. The no-argument constructor, which the creator
        // uses, leaves it null until readSubclassFromParcel fills it.
        searchFeedId = Feed.createFeedIdForSearch();
    }

    public SearchFeedDataAdapter() {
        super();
    }

    @Override
    public FeedResponse loadFeedWithReason(MomentModelStub bottom, int limit, String reason) {
        // Ignores bottom and reason and passes a null cursor, so this always fetches the first
        // page near the app's last known location.
        Response response = SearchController.getInstance().fetchSearchResults(query, com.path.server.path.model2.Location.from(App.getInstance().getLastLocation()), localOnly, filter, limit, null);
        // Results are posted on the EventBus whether or not a listener is set.
        de.greenrobot.event.EventBus.getDefault().post(new FetchedSearchFeedEvent(response));
        App.coordinator.trackCount("timeline_search", "result");
        return new FeedResponse(response);
    }

    @Override
    public List<? extends FeedMomentRow> toFeedItems(Collection<Moment> moments) {
        return toMomentItems(moments);
    }

    private List<MixedMomentRow> toMomentItems(Collection<Moment> moments) {
        List<MixedMomentRow> momentRows = new ArrayList<MixedMomentRow>(moments.size());
        for(Moment moment : moments) {
            momentRows.add(new MixedMomentRow(moment));
        }
        return momentRows;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    protected void readSubclassFromParcel(Parcel p) {
        query = p.readString();
        // Reads in the order writeSubclassToParcel writes: query, localOnly byte, filter,
        // location, feed id.
        localOnly = p.readByte() == 1;
        filter = p.readString();
        searchLocation = p.readParcelable(App.getInstance().getClassLoader());
        searchFeedId = p.readString();
    }

    @Override
    protected void writeSubclassToParcel(Parcel p) {
        p.writeString(query);
        p.writeByte((byte) (localOnly ? 1 : 0));
        p.writeString(filter);
        p.writeParcelable(searchLocation, 0);
        p.writeString(searchFeedId);
    }

    @Override
    public FeedResponse loadFeed(MomentModelStub bottom, int limit) {
        if(bottom == null) {
            // Top loads go through loadFeedWithReason, so they also post the event and record the
            // count.
            return loadFeedWithReason(null, limit, "NORMAL");
        }

        // Passes the bottom stub's creation time in seconds as the paging cursor, with the same
        // query, filter and locality as the first page.
        Response response = SearchController.getInstance().fetchSearchResults(query, com.path.server.path.model2.Location.from(App.getInstance().getLastLocation()), localOnly, filter, limit, bottom.getCreatedDateTimeInSec());
        return  new FeedResponse(response);
    }

    @Override
    public String getFeedId() {
        return searchFeedId;
    }

    @Override
    public boolean isLoading() {
        // Always reports loading, whatever fetchFeedWithReason or clearLoading have set.
        return true;
    }

    @Override
    public Comparator<TimedItem> getComparator() {
        return serverTimeComparator;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mixed_feed_activity_item;
    }
}
