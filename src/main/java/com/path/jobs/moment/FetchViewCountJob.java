/*
 * Refreshes the total view count of an open moment from getMomentSeenIt, saves it and posts
 * FetchedSeenItsEvent without a user list. Local and non-open moments are left untouched and get
 * no event. Failures are never retried.
 */
package com.path.jobs.moment;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.moment.FetchedSeenItsEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;

public class FetchViewCountJob extends PathBaseJob {

    private final Moment moment;

    public FetchViewCountJob(Moment moment) {
        super(new JobParamsBuilder(JobPriority.USER_FACING).requireNetwork());
        this.moment = moment;
    }

    @Override
    public void onRun() {

        if(moment.isLocal()) {
            return;
        }

        if(moment.isOpenMoment()) {
            Response response = PathApiClient.getInstance().getMomentSeenIt(moment.id);
            // The moment is saved only when the map holds an entry for its id, but the event is
            // posted either way.
            if(response != null && response.viewCountMap != null
                    && response.viewCountMap.get(moment.id) != null) {
                moment.setSeenItsTotal(new Integer(response.viewCountMap.get(moment.id)));
                MomentModel.getInstance().save(moment);
            }

            new FetchedSeenItsEvent(moment, null).post();
        }
    }

    @Override
    public void onAdded() {
        //nothing
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
