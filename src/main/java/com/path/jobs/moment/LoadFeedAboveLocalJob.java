/*
 * A LoadFeedAboveJob built from the same arguments. Its parent's execute checks for this type,
 * delivers cached feed items and returns before the server fetch.
 */
package com.path.jobs.moment;

import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.MomentModelStub;

public class LoadFeedAboveLocalJob extends LoadFeedAboveJob {
    public LoadFeedAboveLocalJob(FeedDataAdapter feedDataAdapter, boolean isJobLocal, MomentModelStub topServerMoment, MomentModelStub topVisibleMoment, Integer enforcedLimit, String action) {
        super(feedDataAdapter, isJobLocal, topServerMoment, topVisibleMoment, enforcedLimit, action);
    }
}
