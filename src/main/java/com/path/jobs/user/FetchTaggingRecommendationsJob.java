/*
 * Fetches tag recommendations, a list of users, from the API as a persisted low-priority job and
 * posts them as an UpdatedTaggingRecommendationsEvent on the default EventBus. A static timestamp
 * shared by every instance in the process skips fetches within fifteen minutes of the last
 * non-empty result, unless forceUpdate is set.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.TimeUtil;
import com.path.events.user.UpdatedTaggingRecommendationsEvent;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FetchTaggingRecommendationsJob extends PathBaseJob {

    protected boolean forceUpdate;
    /**
     * Fifteen minutes converted to nanoseconds so it can be added to lastSuccess and compared with
     * System.nanoTime().
     */
    private static final long REFRESH_INTERVAL = TimeUtil.millisToNanos(15 * 60 * 1000);
    private static long lastSuccess;

    public FetchTaggingRecommendationsJob(boolean forceUpdate) {
        super(new JobParamsBuilder(JobPriority.DATA_REFRESH_LOW).persist());
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        if (!forceUpdate && lastSuccess + REFRESH_INTERVAL > System.nanoTime())
            return;
        List<User> r = PathApiClient.getInstance().getTagRecommendations();
        // Only a non-empty list counts as success, so a null or empty result leaves the next run
        // free to fetch again.
        if (r != null && r.size() > 0) {
            lastSuccess = System.nanoTime();
        }
        // The event is posted on every run that gets past the throttle, carrying whatever came
        // back, null included.
        EventBus.getDefault().post(new UpdatedTaggingRecommendationsEvent(true, r));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }
}
