/*
 * Gets the user's Google contacts, split into matched and not-matched lists, and serves them from
 * a cache. The public constructor makes a job that needs no network and only decides what to do.
 * If UserSession has no fetch time, the time is a day old or more, or the cache is empty, it
 * enqueues a copy that requires network; otherwise it posts the cached results. The network copy
 * calls the API with the token, caches the results under a fixed key, records the fetch time and
 * posts a FetchedGoogleFriendsEvent. A throwable from either kind is posted through the same event
 * type and is not retried.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.TimeUtil;
import com.path.common.util.Logger;
import com.path.events.user.FetchedGoogleFriendsEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.ObjectCacheModel;
import com.path.model.UserModel;
import com.path.server.google.response.GoogleFriendsResponse;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.EmailFriendsResults;

import de.greenrobot.event.EventBus;

public class GetGoogleContactsJob extends PathBaseJob {

    private final String token;
    /**
     * One day in nanoseconds, subtracted from System.nanoTime() in onRun to decide whether the
     * recorded fetch is too old.
     */
    private final long MAX_AGE = TimeUtil.millisToNanos(1000l * 60 * 60 * 24);
    private static final String CACHE_KEY = "GOOGLE_CONTACTS";

    protected GetGoogleContactsJob(String token, boolean requiresNetwork) {
        super(new JobParamsBuilder(JobPriority.USER_FACING).setRequiresNetwork(requiresNetwork));
        this.token = token;
    }

    public GetGoogleContactsJob(String token) {
        this(token, false);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        // requiresNetwork() reflects the constructor flag, so this branch runs only in the copies
        // this job enqueues below.
        if (requiresNetwork()) {
            GoogleFriendsResponse r = null;
            if (token != null) {
                r = PathApiClient.getInstance().getGoogleFriends(token);
            }
            // A null token skips the call entirely. A null response is only logged: the results
            // object is then built from null lists and is still cached, timestamped and posted.
            if (r == null) {
                Logger.error("gmail- Unable to fetch gmail results with token: %s", token);
            } else {
                Logger.debug("gmail- gmail total results size: %s", (r.matched != null ? r.matched.size() : 0) + (r.notMatched != null ? r.notMatched.size() : 0));
            }

            EmailFriendsResults results = new EmailFriendsResults(r == null ? null : r.matched, r == null ? null : r.notMatched);
            ObjectCache cache = new ObjectCache(CACHE_KEY);
            cache.setObj(results);
            ObjectCacheModel.getInstance().save(cache, true);
            // Existing Path users are resolved from the local UserModel by id after the cache is
            // saved, and the same is done on the cached path below.
            results.setExistingPathUserList(UserModel.getInstance().getUsers(results.getExistingPathUserIds()));
            UserSession.getInstance().setGoogleContactsFetched();
            EventBus.getDefault().post(new FetchedGoogleFriendsEvent(results, null));
        } else {
            long timeStamp = UserSession.getInstance().getGoogleContactsFetched();
            // Long.MIN_VALUE means no fetch was ever recorded. Any stamp at or before now minus 24
            // hours also triggers a new network fetch.
            if (timeStamp == Long.MIN_VALUE || timeStamp <= System.nanoTime() - MAX_AGE) {
                NormalJobManager.getInstance().addJob(new GetGoogleContactsJob(token, true));
            } else {
                EmailFriendsResults result = ObjectCacheModel.getInstance().getObject(CACHE_KEY, EmailFriendsResults.class, false);
                if (result != null) {
                    result.setExistingPathUserList(UserModel.getInstance().getUsers(result.getExistingPathUserIds()));
                    EventBus.getDefault().post(new FetchedGoogleFriendsEvent(result, null));
                } else {
                    // A fresh timestamp with nothing readable in the cache also falls back to a
                    // network fetch.
                    NormalJobManager.getInstance().addJob(new GetGoogleContactsJob(token, true));
                }
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Listeners learn of the failure through the event's throwable, and returning false stops
        // the job from running again.
        EventBus.getDefault().post(new FetchedGoogleFriendsEvent(null, throwable));
        return false;
    }
}
