/*
 * Fetches cover info for a location, saves it into the user session and publishes it as a sticky
 * FetchedCoverInfoEvent. All jobs share one group, so they run one at a time. A static counter
 * lets each job tell whether a newer one was built after it; if so, the job does nothing. Before
 * calling the server, the job compares its location with the last sticky event and skips the fetch
 * if that result is fresh and close enough.
 */
package com.path.base.jobs.user;

import android.location.Location;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.events.user.FetchedCoverInfoEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.server.path.model2.CoverInfo;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

public class FetchCoverInfoJob extends PathBaseJob {
    double lat;
    double lng;

    /**
     * Each instance takes the next number from the shared counter when it is built, so a later job
     * makes every earlier one stale. A job restored after a restart keeps its number, so it still
     * runs while the new counter is below it.
     */
    int id = latest.incrementAndGet();
    public static final AtomicInteger latest = new AtomicInteger(0);
    /**
     * Compared against FetchedCoverInfoEvent.distanceTo: a saved result that is nearer than this
     * and still fresh suppresses the request.
     */
    public static final long DISTANCE_LIMIT = 100;

    public FetchCoverInfoJob(Location location) {
        super(new JobParamsBuilder(JobPriority.FETCH_USER).persist().groupBy("FetchCoverInfoJob"));
        lat = location.getLatitude();
        lng = location.getLongitude();
    }

    @Override
    public void onRun() {
        // Example: jobs are built as 3 and 4, so when job 3 runs, latest is 4 and it returns
        // without fetching.
        if (id < latest.get()) {
            Logger.debug("cancelling fetch cover info job since another one was created after me");
            return;
        }
        Object lastCoverInfo = EventBus.getDefault().getStickyEvent(FetchedCoverInfoEvent.class);
        if (lastCoverInfo != null && lastCoverInfo instanceof FetchedCoverInfoEvent) {
            FetchedCoverInfoEvent lastCoverInfoEvent = (FetchedCoverInfoEvent) lastCoverInfo;
            if (lastCoverInfoEvent.distanceTo(lat, lng) < DISTANCE_LIMIT && lastCoverInfoEvent.isFresh()) {
                Logger.debug("no need to fetch cover info as we are still close to where we were");
                return;
            }
        }
        CoverInfo coverInfo = PathApiClient.getInstance().getCoverInfo(lat, lng);
        if (coverInfo != null) {
            // The session gets the coordinates narrowed to float, while the sticky event keeps the
            // double values that later jobs read for the distance check above.
            UserSession.getInstance().saveCoverInfo(coverInfo, (float) lat, (float) lng);
            EventBus.getDefault().postSticky(new FetchedCoverInfoEvent(lat, lng, coverInfo));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void onAdded() {

    }
}
