/*
 * Reports a YouTube playback error to the server as a low-priority job that waits for network,
 * sending the id, the video id and the reason text unchanged. It keeps no state beyond these three
 * strings and touches no local data.
 */
package com.path.jobs.video;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;

public class PostYoutubeErrorJob extends PathBaseJob {
    String id;
    String videoId;
    String errorReason;

    public PostYoutubeErrorJob(String id, String videoId, String errorReason) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().build());
        this.id = id;
        this.videoId = videoId;
        this.errorReason = errorReason;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().reportYoutubeError(id, videoId, errorReason);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true for every throwable runs the report again after any failure.
        return true;
    }
}
