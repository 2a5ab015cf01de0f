/*
 * Supplies movie search and attachment for a compose screen built on a generic search-and-compose
 * base. The search and searchRemote methods return local and server movie lists, mergeResults
 * combines the two lists, and createAdapter wraps a list for display. The applyToMomentData method
 * turns a chosen movie into a movie-type moment. Rows reuse their views through a ViewHolder kept
 * as a view tag, and a row's media is cleared when the list moves it to the scrap heap.
 */
package com.path.activities.composers;
import com.path.base.views.MediaView;
import com.path.common.util.ViewTags;

import android.widget.ListAdapter;

import com.google.inject.Inject;
import com.path.controllers.MovieController;
import com.path.model.MovieModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Movie;
import com.path.server.path.request.MomentData;
import com.path.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import com.path.util.ImageLoader;
import android.widget.TextView;
import com.path.R;
import com.path.base.views.MediaView;

public class ComposeMovieFragment extends BaseSearchAndComposeFragment<Movie> {
    @Inject private MovieModel movieModel;
    @Inject private MovieController movieController;

    @Override
    int getSearchHintResId() {
        // Returns a fixed compiled resource id rather than an R constant.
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
        // Treats a null list as empty, so the adapter always gets a non-null backing list.
        if (items == null) {
            items = new ArrayList<Movie>(0);
        }
        return new ComposeMovieFragment.MovieAdapter(getActivity(), imageLoader, items);
    }

    @Override
    public boolean applyToMomentData(MomentData momentData, Object attachableData) {
        // Any other object leaves momentData unchanged and returns false, so the caller can tell
        // the data was not applied.
        if (attachableData instanceof Movie) {
            momentData.setMomentType(Moment.MomentType.movie);
            momentData.setMovie((Movie)attachableData);
            return true;
        }
        return false;
    }

    @Override
    protected List<Movie> mergeResults(List<Movie> localResults, List<Movie> remoteResults) {
        // Delegates to ListUtils.mergeById, which takes both lists and combines them by id.
        return ListUtils.mergeById(localResults, remoteResults);
    }

/**
 * Binds movies to list rows, and as the list's RecyclerListener it is told when a row view leaves
 * the screen for reuse.
 */
public static class MovieAdapter extends ArrayAdapter<Movie> implements AbsListView.RecyclerListener, Filterable {

    Activity activity;
    ImageLoader imageLoader;

    public MovieAdapter(Activity activity, ImageLoader imageLoader, List<Movie> movies) {
        // The layout resource passed is 0 because getView inflates its own row layout.
        super(activity, 0, movies);
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Movie movie = getItem(position);
        ComposeMovieFragment.MovieAdapter.ViewHolder holder;
        // A new row inflates the layout and stores its holder as a tag, so a recycled view only
        // needs its holder read back.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(2130903093, null);
            holder = new ComposeMovieFragment.MovieAdapter.ViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (ComposeMovieFragment.MovieAdapter.ViewHolder) ViewTags.getTag(convertView);
        }

        holder.bind(movie, imageLoader, activity);

        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ComposeMovieFragment.MovieAdapter.ViewHolder holder = (ComposeMovieFragment.MovieAdapter.ViewHolder) ViewTags.getTag(view);
        // Views with no holder tag are skipped.
        if (holder != null) {
            holder.recycle();
        }
    }

static class ViewHolder {
    MediaView mediaView;
    TextView titleView;
    TextView yearView;

    /**
     * Looks up the three child views once, so later binds skip findViewById.
     */
    public ViewHolder(View convertView) {
        mediaView = (MediaView) convertView.findViewById(R.id.media);
        titleView = (TextView) convertView.findViewById(R.id.title);
        yearView = (TextView) convertView.findViewById(R.id.year);
    }

    public void bind(Movie movie, ImageLoader imageLoader, Activity activity) {
        mediaView.setMedia(movie, imageLoader);
        titleView.setText(movie.getTitle());
        yearView.setText(movie.getYearString());
    }

    public void recycle() {
        // Clears the image so a reused row does not briefly show the previous movie's media.
        mediaView.clearMedia();
    }
}
}
}
