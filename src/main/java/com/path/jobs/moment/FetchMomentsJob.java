/*
 * Loads a group of moments by id, reading cached ones from MomentModel and fetching only the
 * missing ids in a single API call. The combined list goes to the listener, and activity jobs also
 * post FetchedMomentsForActivitiesEvent. Activity jobs run at MEDIUM priority and are persisted;
 * listener jobs are user-facing and are not persisted.
 */
package com.path.jobs.moment;

import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.PathApiClient;
import com.path.events.activity.FetchedMomentsForActivitiesEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchMomentsJob extends MomentUpdateJob {

    /**
     * The set removes duplicate ids from the input list. execute then removes ids found in the
     * cache, so afterwards the set holds only the ids that were fetched.
     */
    private Set<String> momentIds = new HashSet<>();
    private final boolean forActivities;
    transient MomentsListener listener;

    private FetchMomentsJob(List<String> momentIds, boolean forActivities, MomentsListener listener) {
        // The job is persisted only for activity jobs with no listener, which is exactly what
        // createForActivities builds.
        super(new JobParamsBuilder(forActivities ? JobPriority.MEDIUM : JobPriority.USER_FACING).requireNetwork().persist(forActivities && listener == null), true);
        this.momentIds.addAll(momentIds);
        this.forActivities = forActivities;
        this.listener = listener;
    }

    public static FetchMomentsJob createForActivities(List<String> momentIds) {
        return new FetchMomentsJob(momentIds, true, null);
    }


    public static FetchMomentsJob createWithListener(List<String> momentIds, MomentsListener listener) {
        return new FetchMomentsJob(momentIds, false, listener);
    }
    @Override
    public void onAdded() {
        //nothing
    }

    @Override
    public void execute() {
        List<Moment> fetchedMoments = MomentModel.getInstance().getByIds(momentIds);
        for(Moment m : fetchedMoments) {
            momentIds.remove(m.id);
        }
        // The network call happens only when some id was not cached; for example, 3 ids with 2
        // cached send 1 id.
        if(momentIds.size() > 0) {
            Response response = PathApiClient.getInstance().getMultipleMoments(momentIds);
            fetchedMoments.addAll(cacheResponse(response, null, null));
        }
        if(forActivities) {
            de.greenrobot.event.EventBus.getDefault().post(new FetchedMomentsForActivitiesEvent());
        }
        if(listener != null) {
            listener.onMomentsChanged(fetchedMoments);
        }
    }

    @Override
    protected void onCancel() {
        if(listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Only persisted jobs retry, which means those made by createForActivities.
        return isPersistent();
    }
}
