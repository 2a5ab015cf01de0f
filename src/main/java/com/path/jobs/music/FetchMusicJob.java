/*
 * Fetches one iTunes track by id, with optional locale and country, and posts it as a
 * FetchedMusicEvent. The job is not persisted but is retried after any throwable.
 */
package com.path.jobs.music;

import com.google.inject.Inject;
import com.path.events.music.FetchedMusicEvent;
import com.path.jobs.BaseJob;
import com.path.model.ItunesMusicModel;
import com.path.server.path.model2.ItunesMusic;

import java.io.IOException;

import javax.annotation.Nullable;

public class FetchMusicJob extends BaseJob {
    @Inject
    transient ItunesMusicModel musicModel;

    private String trackId;
    private String locale, country;

    /**
     * Locale and country may be null and are passed to the model unchanged.
     */
    public FetchMusicJob(String trackId, @Nullable String locale, @Nullable String country) {
        this.trackId = trackId;
        this.locale = locale;
        this.country = country;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException, IOException {
        ItunesMusic music = musicModel.fetch(trackId, locale, country, true);
        // A null result posts nothing, so listeners hear only of tracks that were found.
        if(music != null) {
            eventBus.post(new FetchedMusicEvent(music));
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return true;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }
}
