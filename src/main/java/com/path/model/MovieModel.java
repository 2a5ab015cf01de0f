/*
 * Singleton BaseModel for Movie records keyed by movie id. loadOne fetches a single movie from
 * PathApiClient, getKey takes the movie's id, and createCache stores movies through a DaoCache
 * over the movie DAO. searchMoviesByTitle queries only the local database.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import de.greenrobot.event.EventBus;
import com.path.PathApiClient;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.MovieDao;
import com.path.server.path.model2.Movie;

import java.io.IOException;
import java.util.List;

public class MovieModel extends BaseModel<String, Movie> {

    private static final MovieModel instance = new MovieModel();

    private MovieModel(){}

    /**
     * Unlike the private constructor used for the singleton, this one takes the job manager, event
     * bus and database helper explicitly.
     */
    protected MovieModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    public static MovieModel getInstance() {
        return instance;
    }

    @Override
    protected Movie loadOne(String movieId) throws IOException {
        return PathApiClient.getInstance().getMovieInfo(movieId);
    }

    @Override
    protected String getKey(Movie m) {
        return m.getId();
    }

    @Override
    protected Cache<String, Movie> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getMovieDao());
    }

    public List<Movie> searchMoviesByTitle(String title) {
        List<Movie> matchingMovies =
                DatabaseHelper.getInstance().getDaoSession().getMovieDao().queryBuilder()
                        .where(MovieDao.Properties.Title.like(title + "%"))
                        .limit(50).list();

        // The search is a prefix match because the title gets a trailing % wildcard, so "Up" also
        // matches "Upgrade". It returns at most 50 rows, and an empty result comes back as null
        // rather than an empty list.
        return(matchingMovies.size() > 0 ? matchingMovies : null);
    }
}
