/*
 * Fetches one movie's details and posts them as a FetchedMovieEvent; the job is neither persisted
 * nor retried after a failure.
 */
package com.path.jobs.movie;

import com.google.inject.Inject;
import com.path.events.movie.FetchedMovieEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.model.MovieModel;
import com.path.server.path.model2.Movie;

public class FetchMovieDetailsJob extends BaseJob {

    @Inject
    transient MovieModel movieModel;

    private String movieId;

    public FetchMovieDetailsJob(String movieId) {
        super(JobPriority.HIGH, EstimatedRuntime.SHORT);
        this.movieId = movieId;
    }

    @Override
    public void onAdded() {
        // noop
    }

    @Override
    public void onRun() throws InterruptedException {
        Movie movie = movieModel.load(movieId);
        // The stored copy is used only when it exists and came from the feed; otherwise the movie
        // is reloaded, and the event carries whatever reload returns.
        if (movie == null || !movie.isFromFeed()) {
            movie = movieModel.reload(movieId);
        }
        eventBus.post(new FetchedMovieEvent(movie));
    }

    @Override
    protected void onCancel() {
        // noop
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return false;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }
}
