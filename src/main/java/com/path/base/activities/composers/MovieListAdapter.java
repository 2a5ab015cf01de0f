/*
 * Renders a list of movies as compose_movie_list_item rows, keeping a MovieViewHolder in each
 * row's tag so getView only rebinds it. It clears a row's artwork through that holder when the
 * list moves the row to its scrap heap.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import com.path.R;
import com.path.base.util.ImageDrawableSetter;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Movie;

import java.util.List;

public class MovieListAdapter extends ArrayAdapter<Movie> implements AbsListView.RecyclerListener, Filterable {
    ImageDrawableSetter mediaLoader;
    Activity activity;

    public MovieListAdapter(Activity activity, ImageDrawableSetter mediaLoader, List<Movie> objects) {
        super(activity, 0, objects);
        this.activity = activity;
        this.mediaLoader = mediaLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Movie movie = getItem(position);
        MovieViewHolder holder = null;
        if(null == convertView) {
            convertView = activity.getLayoutInflater().inflate(R.layout.compose_movie_list_item, parent, false);
            // The holder is created only when a row is inflated, so every view passed back as
            // convertView is expected to carry one from this adapter.
            holder = new MovieViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (MovieViewHolder) ViewTags.getTag(convertView);
        }

        holder.bind(movie, mediaLoader, activity);
        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        MovieViewHolder holder = (MovieViewHolder) ViewTags.getTag(view);
        if (holder != null) {
            holder.recycle();
        }
    }
}
