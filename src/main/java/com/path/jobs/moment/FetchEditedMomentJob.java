/*
 * Fetches one moment from the server, by id or otherwise by short hash, caches the response, and
 * then runs an optional callback. A local id is dropped without a request or callback. A moment
 * the controller knows is deleted skips the request but still runs the callback. The callback also
 * runs on cancel, so a caller waiting on it hears back after a fetch, after a deleted skip, and on
 * cancel. Only waiting errors are retried.
 */
package com.path.jobs.moment;

import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.controllers.MomentController;
import com.path.server.path.model2.Moment;

public class FetchEditedMomentJob extends MomentUpdateJob {

    private final String momentId;
    private final String momentShortHash;
    private final boolean seenIt;
    private final boolean refetchIfExists;
    /**
     * Marked transient, so it is left out if the job is serialized. Every use checks it for null
     * first.
     */
    private final transient MomentTask listener;

    protected FetchEditedMomentJob(boolean doNetwork, String momentId, String shortHash, boolean seen, boolean refetchIfExists, MomentTask callback, long delay) {
        super(new JobParamsBuilder(JobPriority.USER_FACING).build().setRequiresNetwork(doNetwork).delayInMs(delay), true);
        this.momentId = momentId;
        this.momentShortHash = shortHash;
        this.seenIt = seen;
        this.refetchIfExists = refetchIfExists;
        listener = callback;
        // A null id is allowed only together with refetchIfExists true, in which case the moment
        // is looked up by short hash.
        if (!refetchIfExists && momentId == null) {
            throw new RuntimeException("cannot mark refetch is exists false and not provide a moment id");
        }
    }

    @Override
    public void execute() {
        // A null id skips this check and goes on to the short-hash path.
        if (momentId != null && Moment.isIdLocal(momentId)) {
            Logger.info("trying to fetch moment w/ local id. does not make sense, drop");
            return;
        }

        if (MomentController.getInstance().isDeleted(momentId)) {
            if (listener != null) {
                listener.execute();
            }
            return;
        }

        cacheResponseMoments(momentId != null
                ? PathApiClient.getInstance().getMoment(momentId, seenIt, 3)
                : PathApiClient.getInstance().getMomentByShortHash(momentShortHash, seenIt), null, null);
        if (listener != null) {
            listener.execute();
        }
    }

    @Override
    protected void onCancel() {
        if (listener != null) {
            listener.execute();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // This is the only case that retries.
        if (shouldWaitForSlaves(momentId, throwable)) {
                return true;
        }

        // A missing moment is reported deleted locally. The job still stops without a retry.
        if (isMissingMomentError(throwable)) {
            // moment has been deleted
            MomentController.getInstance().onMomentDeleted(momentId, false);
        }
        // Every other error ends the job without a retry.
        return false;
    }

    @Override
    public void onAdded() {
    }

}
