/*
 * Fetches cover info for a location from the web service. A non-null result is saved to the user
 * session together with the coordinates narrowed to float, and it is announced with
 * FetchedCoverInfoEvent. A null result ends the run silently, and the job is neither persisted nor
 * re-run.
 */
package com.path.jobs.user;

import android.location.Location;

import com.path.base.UserSession;
import com.path.events.user.FetchedCoverInfoEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.server.path.model2.CoverInfo;

public class FetchCoverInfoJob extends BaseJob {
    /**
     * Must be non-null; onRun reads its latitude and longitude directly.
     */
    private Location location;

    public FetchCoverInfoJob(Location location) {
        super(JobPriority.LOW, EstimatedRuntime.SHORT);
        this.location = location;
    }
    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        CoverInfo coverInfo = webServiceClient.getCoverInfo(location.getLatitude(), location.getLongitude());
        if (coverInfo != null) {
            // The casts from double to float keep only about seven significant digits of each
            // coordinate.
            UserSession.getInstance().saveCoverInfo(coverInfo, (float) location.getLatitude(), (float) location.getLongitude());
            eventBus.post(new FetchedCoverInfoEvent(coverInfo));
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
}
