/*
 * Loads a named feed through MomentController and shows each moment as a MixedMomentRow, sorted
 * newest server time first. feedName is the only subclass state. It selects the feed on every
 * request, serves as the feed id, and is the one string parcelled after the base flag.
 */
package com.path.activities.feed.dataAdapters;

import android.os.Parcel;

import com.path.R;
import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.MixedMomentRow;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.controllers.MomentController;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class MixedFeedDataAdapter extends FeedDataAdapter {
    public String feedName;

    public static final Creator<MixedFeedDataAdapter> CREATOR = newCreator(MixedFeedDataAdapter.class);

    public MixedFeedDataAdapter() {
        super();
    }

    public MixedFeedDataAdapter(String feedName) {
        this();
        this.feedName = feedName;
    }

    @Override
    public FeedResponse loadFeedWithReason(MomentModelStub bottom, int limit, String reason) {
        // App.firstRun is a process-wide flag. The first reasoned load while it is set reports
        // LAUNCH instead of the given reason and then clears the flag, so later loads keep their
        // own reason.
        if(App.firstRun) {
            App.firstRun = false;
            reason = "LAUNCH";
        }
        Response response;
        // With no bottom stub, the request starts from the top and the limit is not sent. With a
        // stub, the page below it is requested.
        if(bottom == null) {
            response = MomentController.getInstance().requestMoment(feedName, reason);
        }
        else {
            response = MomentController.getInstance().requestMomentForStub(bottom, limit, feedName, reason);
        }

        return new FeedResponse(response);
    }

    @Override
    public List<? extends FeedMomentRow> toFeedItems(Collection<Moment> moments) {
        return toMomentItems(moments);
    }

    @Override
    public FeedResponse loadFeed(MomentModelStub bottom, int limit) {
        Response response;
        if(bottom == null) {
            // Plain loads always send the NORMAL reason.
            response = MomentController.getInstance().requestMoment(feedName, "NORMAL");
        }
        else {
            response = MomentController.getInstance().requestMomentForStubNormal(bottom, limit, feedName);
        }
        return  new FeedResponse(response);
    }

    @Override
    public String getFeedId() {
        return feedName;
    }

    private List<MixedMomentRow> toMomentItems(Collection<Moment> moments) {
        // Keeps the order of the collection, one row per moment.
        List<MixedMomentRow> momentRows = new ArrayList<MixedMomentRow>(moments.size());
        for(Moment moment : moments) {
            momentRows.add(new MixedMomentRow(moment));
        }
        return momentRows;
    }

    @Override
    public String getUserId() {
        return UserSession.getInstance().getUserId();
    }

    @Override
    protected void readSubclassFromParcel(Parcel p) {
        feedName = p.readString();
    }

    @Override
    protected void writeSubclassToParcel(Parcel p) {
        p.writeString(feedName);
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
