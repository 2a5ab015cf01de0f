/*
 * Movie tab of the media composer: searches movies by title locally and through the movie
 * controller, lists them with a MovieListAdapter, and turns a chosen movie into a MOVIE moment.
 */
package com.path.base.activities.composers;

import android.widget.ListAdapter;

import com.path.R;
import com.path.base.controllers.MovieController;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.model.MovieModel;
import com.path.server.path.model2.Movie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComposeMovieFragment extends BaseSearchAndComposeFragment<Movie> {
    MovieController movieController;
    MovieModel movieModel;

    @Override
    protected List<Movie> loadByIds(List<String> ids) {
        return MovieModel.getInstance().getByIds(ids);
    }

    @Override
    protected List<Movie> searchLocal(String searchString) {
        return MovieModel.getInstance().searchMoviesByTitle(searchString);
    }

    @Override
    protected List<Movie> searchRemote(String searchString) {
        return MovieController.getInstance().getMovies(searchString);
    }

    @Override
    protected ListAdapter createAdapter(List<Movie> items) {
        List<Movie> list = items;
        // A null result becomes an empty list so the adapter always gets a list.
        if (list == null) {
            list = new ArrayList<>(0);
        }
        return new MovieListAdapter(getActivity(), HttpCachedImageLoader.getInstance(), list);
    }

    @Override
    protected String getItemId(Movie item) {
        return item.getId();
    }

    @Override
    public boolean applyMoment(MomentDataStub aMomentData, Object data) {
        // Returns false for anything that is not a Movie, leaving the moment data untouched.
        if (data instanceof Movie) {
            aMomentData.setMomentType(BaseMomentType.MOVIE);
            aMomentData.setMovie((Movie)data);
            return true;
        }
        return false;
    }

    @Override
    int getTitleResId() {
        return R.string.what_are_you_watching;
    }

    @Override
    protected List<Movie> mergeResults(List<Movie> remoteResults, List<Movie> localResults) {
        // Local results win whenever there are any; remote ones are used only when local is null
        // or empty, and two nulls give an empty list. For example, local [] with remote [A, B]
        // returns [A, B], while local [C] returns [C] whatever remote holds.
        if (localResults == null || localResults.size() <= 0) {
            if (remoteResults == null) {
                return Collections.emptyList();
            } else {
                return remoteResults;
            }
        } else {
            return localResults;
        }
    }
}
