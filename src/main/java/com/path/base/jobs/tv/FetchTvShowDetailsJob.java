/*
 * Resolves the TV item for one show id, using the cached copy first, and announces it as a
 * FetchedTvItemEvent on the default EventBus. The job is persisted, needs network, runs at high
 * priority and is re-run on any throwable.
 */
package com.path.base.jobs.tv;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.tv.FetchedTvItemEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.TvCache;
import com.path.server.path.model2.TvItem;

import de.greenrobot.event.EventBus;

public class FetchTvShowDetailsJob extends PathBaseJob {
    private String tvShowId;

    public FetchTvShowDetailsJob(String tvShowId) {
        super(new JobParamsBuilder(JobPriority.HIGH).persist().requireNetwork());
        this.tvShowId = tvShowId;
    }

    @Override
    public void onRun() {
        TvItem tvItem = TvCache.getInstance().getCached(tvShowId);
        // Only a cache miss goes to reload, and whatever reload returns, null included, is still
        // posted.
        if (tvItem == null) {
            tvItem = TvCache.getInstance().reload(tvShowId);
        }
        EventBus.getDefault().post(new FetchedTvItemEvent(tvItem));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void onAdded() {
    }
}
