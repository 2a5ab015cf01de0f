/*
 * Loads one user's moments through MomentController and shows them as plain FeedMomentRows, sorted
 * newest client creation time first. userId is the only subclass state: it drives every request,
 * derives the feed id, and is parcelled after the base flag. The reason given to
 * loadFeedWithReason is not sent.
 */
package com.path.activities.feed.dataAdapters;

import android.os.Parcel;

import com.path.R;
import com.path.activities.feed.FeedMomentRow;
import com.path.controllers.MomentController;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class UserFeedDataAdapter extends FeedDataAdapter {

    private String userId;

    public UserFeedDataAdapter(String userId) {
        super();
        this.userId = userId;
    }

    public UserFeedDataAdapter() {
        super();
    }

    @Override
    public FeedResponse loadFeedWithReason(MomentModelStub bottom, int limit, String reason) {
        Response r;
        if(bottom == null) {
            // A top load with no bottom stub fetches by user id and limit alone.
            r = MomentController.getInstance().requestMomentById(userId, limit);
        }
        else {
            // Pages below the bottom stub use requestMomentByIdForStubAlt here, while loadFeed
            // uses requestMomentByIdForStub.
            r = MomentController.getInstance().requestMomentByIdForStubAlt(userId, limit, bottom);
        }
        return new FeedResponse(r);
    }

    @Override
    public List<? extends FeedMomentRow> toFeedItems(Collection<Moment> moments) {
        return toFeedItemList(moments);
    }

    @Override
    public FeedResponse loadFeed(MomentModelStub bottom, int limit) {
        Response r;
        if(bottom == null) {
            r = MomentController.getInstance().requestMomentById(userId, limit);
        }
        else{
            r = MomentController.getInstance().requestMomentByIdForStub(userId, limit, bottom);
        }
        return new FeedResponse(r);
    }

    @Override
    public Comparator<TimedItem> getComparator() {
        return clientTimeComparator;
    }

    private List<FeedMomentRow> toFeedItemList(Collection<Moment> moments) {
        List<FeedMomentRow> rows = new ArrayList<FeedMomentRow>(moments.size());
        for(Moment m : moments) {
            // Plain rows make rowModelsOf build MomentRowModels, never MixedFeedRowModels.
            rows.add(new FeedMomentRow(m));
        }
        return rows;
    }

    @Override
    public String getFeedId() {
        // Built from userId on each call rather than stored.
        return Feed.createFeedIdForUser(userId);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    protected void readSubclassFromParcel(Parcel p) {
        userId = p.readString();
    }

    @Override
    protected void writeSubclassToParcel(Parcel p) {
        p.writeString(userId);
    }

    /**
     * The creator uses the no-argument constructor, so userId stays null until
     * readSubclassFromParcel runs.
     */
    public static final Creator<UserFeedDataAdapter> CREATOR = newCreator(UserFeedDataAdapter.class);

    @Override
    public int getLayoutId() {
        return R.layout.feed_activity2_item;
    }
}
