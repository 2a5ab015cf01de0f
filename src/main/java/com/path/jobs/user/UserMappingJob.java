/*
 * Asks the server for the other half of a user id and user hash pair and posts both values as a
 * UserMappingEvent. The job waits for network, and jobs in the "PMP" group run one after another.
 * Any failure posts an event with both values null and is not retried.
 */
package com.path.jobs.user;

import android.text.TextUtils;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.user.UserMappingEvent;

import de.greenrobot.event.EventBus;

public class UserMappingJob extends PathBaseJob {
    private String requestUserId;
    private String requestUserHash;

    public UserMappingJob(String requestUserId, String requestUserHash) {
        super(new JobParamsBuilder(JobPriority.HIGH).requireNetwork().groupBy("PMP"));
        this.requestUserId = requestUserId;
        this.requestUserHash = requestUserHash;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // If both inputs are non-empty, both lookups run and the hash branch wins, so the result
        // holds the given hash and the id fetched for it. If both are empty, the event carries two
        // nulls without any server call.
        String resultUserId = null, resultUserHash = null;
        if (!TextUtils.isEmpty(requestUserId)) {
            resultUserId = requestUserId;
            resultUserHash = PathApiClient.getInstance().getUserHash(requestUserId);
        }

        if (!TextUtils.isEmpty(requestUserHash)) {
            resultUserHash = requestUserHash;
            resultUserId = PathApiClient.getInstance().getUserIdFromHash(requestUserHash);
        }
        EventBus.getDefault().post(new UserMappingEvent(resultUserId, resultUserHash));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable ends the job with a null id and hash, so listeners waiting for the mapping
        // still get an answer.
        EventBus.getDefault().post(new UserMappingEvent(null, null));
        return false;
    }
}
