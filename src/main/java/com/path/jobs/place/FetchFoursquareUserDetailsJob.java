/*
 * Fetches the connected Foursquare account's display name, stores it in the user session and posts
 * it on the event bus. Each instance takes a number from a shared counter when it is constructed.
 * onRun does the work only in the instance holding the latest number, so when several of these
 * jobs are queued, older ones return without acting. It also returns early when a name is already
 * stored or the account is not connected. The jobs need network, share the "4sq" group, and are
 * re-run after any error up to the retry limit of three.
 */
package com.path.jobs.place;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.events.place.FetchedFoursquareUserNameEvent;
import com.path.server.foursquare.FoursquareResponse;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class FetchFoursquareUserDetailsJob extends PathBaseJob {
    /**
     * Shared by every instance; its current value is the id of the most recently constructed job.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();

    /**
     * Fixed at construction, so a later job raises the counter past this value and makes this one
     * skip its run.
     */
    private final int id = idCounter.incrementAndGet();


    public FetchFoursquareUserDetailsJob() {
        super(new JobParamsBuilder(JobPriority.USER_FACING).requireNetwork().groupBy("4sq"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws FoursquareResponse.InvalidResponseException, UnsupportedEncodingException {
        // only the most recently created job does the work
        if (id != idCounter.get()) {
            return;
        }

        if (StringUtils.isNotBlank(UserSession.getInstance().getFoursquareName())) {
            return;
        }

        if (!UserSession.getInstance().isConnectedWithFoursquare()) {
            return;
        }

        String token = SettingsController.getInstance().loadSettings(false).foursquare_token;
        // A missing token is only logged; execution continues to the request with the token as it
        // is.
        if (token == null) {
            Logger.debug("trying to get 4sq user info but don't have a token :/");
        }
        final FoursquareResponse foursquareResponse = PathApiClient.getInstance().getFoursquareUser(token);
        // The name is written to the session before the event is posted, so listeners that read
        // the session see the new value.
        UserSession.getInstance().setFoursquareName(foursquareResponse.getName());
        EventBus.getDefault().post(new FetchedFoursquareUserNameEvent(foursquareResponse.getName()));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // Any failure is retried, bounded by getRetryLimit.
        return true;
    }
}
