/*
 * Holds one fetched Movie for subscribers; only the constructor sets it.
 */
package com.path.base.events.movie;

import com.path.server.path.model2.Movie;

public class FetchedMovieEvent {
    private Movie movie;

    public FetchedMovieEvent(Movie movie) {
        this.movie = movie;
    }

    public Movie getMovie() {
        return movie;
    }
}
