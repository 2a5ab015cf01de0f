/*
 * Loads one movie by id, reusing the cached copy only when it came from the feed and otherwise
 * reloading it. The outcome is posted as a FetchedMovieEvent on the default EventBus. The job runs
 * at HIGH priority, needs network and is retried on failure.
 */
package com.path.base.jobs.movie;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.movie.FetchedMovieEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.MovieModel;
import com.path.server.path.model2.Movie;

import de.greenrobot.event.EventBus;

public class FetchMovieDetailsJob extends PathBaseJob{

    private String movieId;
    public FetchMovieDetailsJob(String movieId) {
        super(new JobParamsBuilder(JobPriority.HIGH).persist().requireNetwork());
        this.movieId = movieId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        Movie movie = MovieModel.getInstance().get(movieId);
        // Same rule as for books: a null copy or one not from the feed goes through reload.
        if(movie == null || !movie.isFromFeed()) {
            movie = MovieModel.getInstance().reload(movieId);
        }

        // The event is posted whichever branch supplied the movie.
        EventBus.getDefault().post(new FetchedMovieEvent(movie));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
