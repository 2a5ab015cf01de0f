/*
 * Looks up one music track through getMusicWithNames by track id, locale and country, and posts it
 * as a FetchedMusicEvent when one comes back. The job runs at high priority, is persisted, needs
 * network and is retried on any throwable.
 */
package com.path.base.jobs.music;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.music.FetchedMusicEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.ItunesMusicModel;
import com.path.server.path.model2.ItunesMusic;

import de.greenrobot.event.EventBus;

public class FetchMusicJob extends PathBaseJob {
    private String trackId;
    private String country;
    private String locale;

    /**
     * Parameter order is trackId, locale, country, and getMusicWithNames receives locale before
     * country in the same way. Swapping the two strings at a call site would go unnoticed by the
     * compiler.
     */
    public FetchMusicJob(String trackId, String locale, String country) {
        super(new JobParamsBuilder(JobPriority.HIGH).persist().requireNetwork());
        this.trackId = trackId;
        this.country = country;
        this.locale = locale;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        // The trailing true is passed as is. A null track posts nothing, so subscribers hear only
        // of found tracks.
        ItunesMusic music = ItunesMusicModel.getInstance().getMusicWithNames(trackId, locale, country, true);
        if(music != null) {
            EventBus.getDefault().post(new FetchedMusicEvent(music));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
