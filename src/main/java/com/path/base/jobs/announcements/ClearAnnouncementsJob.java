package com.path.base.jobs.announcements;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.ObjectCacheModel;

import javax.inject.Inject;

/**
 * Drops the stored announcements, so none is shown until the next fetch.
 */
public class ClearAnnouncementsJob extends PathBaseJob {
    @Inject transient ObjectCacheModel objectCacheModel;

    public ClearAnnouncementsJob() {
        super(new JobParamsBuilder(JobPriority.LOW).groupBy("announcements"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        objectCacheModel.removeByKey(FetchAnnouncementsJob.CACHE_KEY);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public boolean canRunWithoutUser() {
        return true;
    }
}
