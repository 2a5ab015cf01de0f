/*
 * A queued job at FEED_REMOTE priority that reloads moments edited on the server. execute stops
 * early when the feed adapter has no listener. Otherwise it narrows momentIds to the stored
 * moments whose shouldUpdate is true, fetches those from PathApiClient, and passes them with the
 * adapter's feed to editMoments. Any throwable cancels the job, and the cancel hook does nothing.
 */
package com.path.jobs.moment;

import com.path.PathApiClient;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.common.util.Logger;
import com.path.model.FeedModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.Moment;

import java.util.Collection;
import java.util.List;

public class RefreshEditedMomentsJob extends MomentUpdateJob {
    private final FeedDataAdapter feedDataAdapter;
    private final Collection<String> momentIds;

    public RefreshEditedMomentsJob(FeedDataAdapter feedDataAdapter, Collection<String> momentIds) {
        super(new JobParamsBuilder(JobPriority.FEED_REMOTE).build(), true);
        this.feedDataAdapter = feedDataAdapter;
        this.momentIds = momentIds;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void execute() {
        // Returning here means no feed lookup and no network call.
        if (feedDataAdapter.hasNoListener()) {
            Logger.debug("cancelling load feed above job because data adapter is cancelled %s", feedDataAdapter.getClass().getSimpleName());
            return;
        }

        Feed feed = FeedModel.getInstance().getOrCreateFeed(feedDataAdapter.getFeedId());

        Logger.debug("moment edit prepare 1: to be edited - "+momentIds.size());
        List<Moment> currentMoments = MomentModel.getInstance().getByIds(momentIds);
        // The caller's collection is emptied and refilled in place, so it must be mutable, and the
        // caller sees the narrowed set. Ids with no moment returned by getByIds are dropped. For
        // example, 5 ids with 2 moments whose shouldUpdate is true leave 2 ids.
        momentIds.clear();
        for (Moment currentMoment : currentMoments) {
            Logger.debug("moment edit prepare 2: "+currentMoment.headline+", "+currentMoment.updated+", "+currentMoment.last_updated);
            if (currentMoment.shouldUpdate()) {
                momentIds.add(currentMoment.id);
            }
        }
        Logger.debug("moment edit prepare 3: to be edited - "+momentIds.size());

        // If nothing needs updating, no request is sent.
        if (momentIds.size() > 0) {
            editMoments(PathApiClient.getInstance().getMultipleMoments(momentIds).moments, feed, null);
        }
    }
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Through PathBaseJob, this maps every throwable to CANCEL.
        return false;
    }

    @Override
    protected void onCancel() {

    }
}
