/*
 * Runs a movie search through the API client and passes the results to MovieModel.saveAll. It
 * returns what saveAll returns, not the raw search list.
 */
package com.path.base.controllers;

import com.path.PathApiClient;
import com.path.model.MovieModel;
import com.path.server.path.model2.Movie;

import java.util.List;

public class MovieController extends BaseController {
    private static final MovieController INSTANCE = new MovieController();

    private MovieController() {
    }

    public static MovieController getInstance() {
        return INSTANCE;
    }

    private List<Movie> fetchMovies(String query) {
        return PathApiClient.getInstance().searchMovies(query);
    }

    public List<Movie> getMovies(String query) {
        List<Movie> movies = fetchMovies(query);

        return MovieModel.getInstance().saveAll(movies);
    }
}
