/*
 * Refreshes who has seen a moment. Regular moments get the full list of users and open moments
 * only a total view count; the moment is then saved and a FetchedSeenItsEvent is posted. Local
 * moments are skipped with no event, and failures are never retried.
 */
package com.path.jobs.moment;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.moment.FetchedSeenItsEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.response2.Response;

import java.util.List;

public class FetchSeenItsJob extends PathBaseJob {
    private final Moment moment;

    public FetchSeenItsJob(Moment moment) {
        super(new JobParamsBuilder(JobPriority.USER_FACING).requireNetwork());
        this.moment = moment;
    }

    @Override
    public void onAdded() {
        //nothing
    }

    @Override
    public void onRun() {
        if(moment.isLocal()) {
            return;
        }
        if(!moment.isOpenMoment()) {
            // The moment is saved only when the list is non-null, but the event is posted either
            // way.
            List<User> seenIts = PathApiClient.getInstance().getMomentSeenIts(moment.id);
            if(seenIts != null) {
                moment.setSeenIts(seenIts);
                MomentModel.getInstance().save(moment);
            }
            new FetchedSeenItsEvent(moment, seenIts).post();
        } else {
            // An open moment gets a count keyed by its id in viewCountMap instead of a user list,
            // and its event carries no list.
            Response response = PathApiClient.getInstance().getMomentSeenIt(moment.id);
            if(response != null && response.viewCountMap != null) {
                moment.setSeenItsTotal(response.viewCountMap.get(moment.id));
                MomentModel.getInstance().save(moment);
            }
            new FetchedSeenItsEvent(moment, null).post();
        }
    }

    @Override
    protected void onCancel() {
        //nothing
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
