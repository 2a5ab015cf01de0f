/*
 * Tells the server that the video with the given id was played, as a low-priority job that waits
 * for network. Every throwable returns true, so a failed call is run again; no local state or
 * events are touched.
 */
package com.path.jobs.video;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;

public class PostVideoPlayedJob extends PathBaseJob {
    String id;

    public PostVideoPlayedJob(java.lang.String id) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().build());
        this.id = id;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().markVideoPlayed(id);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
