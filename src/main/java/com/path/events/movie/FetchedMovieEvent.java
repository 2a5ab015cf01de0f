/*
 * Carries one Movie, stored unchecked, so it may be null if the sender passed null.
 */
package com.path.events.movie;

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
