/*
 * Loads recommended friends and posts them, rate-limited by a static timestamp shared by every
 * instance. Unless the job is forced, a fetch happens only once ten hours have passed since the
 * last non-empty result. resetLastSuccess clears the timestamp so that the next run fetches.
 */
package com.path.jobs.user;

import com.path.PathApiClient;
import com.path.events.user.UpdatedFriendRecommendationsEvent;
import com.path.jobs.BaseJob;
import com.path.server.path.model2.User;
import com.path.base.util.TimeUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FetchFriendRecommendationsJob extends BaseJob {
    protected boolean forceUpdate;

    /**
     * Ten hours in nanoseconds, so it can be compared with System.nanoTime.
     */
    private static final long REFRESH_INTERVAL = TimeUtil.millisToNanos(TimeUnit.HOURS.toMillis(10));
    /**
     * Long.MIN_VALUE means no success yet: adding the interval still gives a large negative sum,
     * so the first unforced run fetches.
     */
    private static long lastSuccess = Long.MIN_VALUE;

    public FetchFriendRecommendationsJob(final boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // only fetch when forced or when the refresh interval has passed since the last success
        if (forceUpdate || (lastSuccess + REFRESH_INTERVAL) <= System.nanoTime()) {
            List<User> recommendedFriends = PathApiClient.getInstance().getNuxRecommendations();
            // Only a non-empty list starts a new interval; an empty list is still posted but does
            // not hold back the next run.
            if (recommendedFriends != null && recommendedFriends.size() > 0) {
                lastSuccess = System.nanoTime();
            }
            if (recommendedFriends != null) {
                eventBus.post(new UpdatedFriendRecommendationsEvent(true, recommendedFriends));
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return false;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {
    }

    public static void resetLastSuccess() {
        lastSuccess = Long.MIN_VALUE;
    }

}
