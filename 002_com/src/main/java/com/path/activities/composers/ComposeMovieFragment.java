package com.path.activities.composers;

import android.widget.ListAdapter;

import com.google.inject.Inject;
import com.path.controllers.MovieController;
import com.path.model.MovieModel;
import com.path.server.path.model2.Moment$MomentType;
import com.path.server.path.model2.Movie;
import com.path.server.path.request.MomentData;
import com.path.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Movie picker for the composer: local and remote search results are merged, and the chosen movie
 * is attached to the moment.
 */
public class ComposeMovieFragment extends BaseSearchAndComposeFragment<Movie> {
    @Inject private MovieModel movieModel;
    @Inject private MovieController movieController;

    @Override
    int getSearchHintResId() {
        return 2131493620;
    }

    @Override
    protected List<Movie> search(String query) {
        return movieModel.queryMovies(query);
    }

    @Override
    protected List<Movie> searchRemote(String query) {
        return movieController.searchMovies(query);
    }

    @Override
    protected ListAdapter createAdapter(@Nullable List<Movie> items) {
        // A null list becomes an empty one so the adapter always gets a list to wrap.
        if (items == null) {
            items = new ArrayList<Movie>(0);
        }
        return new ComposeMovieFragment$MovieAdapter(getActivity(), imageLoader, items);
    }

    @Override
    public boolean applyToMomentData(MomentData momentData, Object attachableData) {
        // Only a Movie is applied; anything else leaves momentData unchanged and returns false.
        if (attachableData instanceof Movie) {
            momentData.setMomentType(Moment$MomentType.movie);
            momentData.setMovie((Movie)attachableData);
            return true;
        }
        return false;
    }

    @Override
    protected List<Movie> mergeResults(List<Movie> localResults, List<Movie> remoteResults) {
        return ListUtils.mergeById(localResults, remoteResults);
    }
}
