/*
 * A queued job at FEED_REMOTE priority that refreshes comments for moments in a feed. It returns
 * early when the feed adapter has no listener. Otherwise it narrows momentIds to the stored
 * moments whose shouldRefresh is true and requests their comments from KirbyWebServiceClient. It
 * applies the response with updateMoments, then passes any requested moment the response left out
 * to handleMissingMoments. Any throwable cancels the job.
 */
package com.path.jobs.moment;

import com.path.KirbyWebServiceClient;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.base.App;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.common.util.Logger;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.MomentUpdateResponse;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RefreshMomentsJob extends MomentUpdateJob {
    private final FeedDataAdapter feedDataAdapter;
    private final Collection<String> momentIds;

    public RefreshMomentsJob(FeedDataAdapter feedDataAdapter, Collection<String> momentIds) {
        super(new JobParamsBuilder(JobPriority.FEED_REMOTE).build(), true);
        this.feedDataAdapter = feedDataAdapter;
        this.momentIds = momentIds;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void execute() {
        if (feedDataAdapter.hasNoListener()) {
            Logger.debug("cancelling load feed above job because data adapter is cancelled %s", feedDataAdapter.getClass().getSimpleName());
            return;
        }

        MomentModel momentRepository = MomentModel.getInstance();
        List<Moment> currentMoments = momentRepository.getByIds(momentIds);
        // The caller's collection is emptied and refilled in place, so it must be mutable, and
        // afterwards it holds only the ids that needed a refresh.
        momentIds.clear();
        for (Moment currentMoment : currentMoments) {
            if (currentMoment.shouldRefresh()) {
                momentIds.add(currentMoment.id);
            }
        }

        // If nothing needs a refresh, no request is sent and no moment is reported missing.
        if (momentIds.size() > 0) {
            MomentUpdateResponse momentUpdateResponse = App.get(KirbyWebServiceClient.class).getMomentComments(momentIds);
            // The returned collection holds the moments the response actually carried, which the
            // step below depends on.
            Collection<Moment> moments = updateMoments(momentIds, momentUpdateResponse, null, null, true);

            // what remains are requested moments that the response did not return
            Map<String, Moment> requestedMomentsMap = momentRepository.getMomentMap(momentIds);
            for (Moment moment : moments) {
                requestedMomentsMap.remove(moment.id);
            }
            // For example, if a, b and c are requested and the response returns a and c, only b is
            // passed here.
            momentRepository.handleMissingMoments(requestedMomentsMap.values());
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
