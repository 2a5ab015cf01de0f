package com.path.activities.composers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import com.path.server.path.model2.Movie;
import com.path.util.ImageLoader;
import com.path.common.util.ViewTags;

import java.util.List;

/**
 * Rows are inflated by hand in getView, so the resource id given to the superclass is 0.
 */
public class ComposeMovieFragment$MovieAdapter extends ArrayAdapter<Movie> implements AbsListView.RecyclerListener, Filterable {

    Activity activity;
    ImageLoader imageLoader;

    public ComposeMovieFragment$MovieAdapter(Activity activity, ImageLoader imageLoader, List<Movie> movies) {
        super(activity, 0, movies);
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Movie movie = getItem(position);
        ComposeMovieFragment$MovieAdapter$ViewHolder holder;
        // A fresh row gets a new holder stored in its tag; a reused row must already carry one
        // from an earlier pass here.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(2130903093, null);
            holder = new ComposeMovieFragment$MovieAdapter$ViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (ComposeMovieFragment$MovieAdapter$ViewHolder) ViewTags.getTag(convertView);
        }

        // Binding runs on every call, overwriting whatever the reused row showed before.
        holder.bind(movie, imageLoader, activity);

        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ComposeMovieFragment$MovieAdapter$ViewHolder holder = (ComposeMovieFragment$MovieAdapter$ViewHolder) ViewTags.getTag(view);
        // A view without a holder was never set up by getView, so there is nothing to recycle.
        if (holder != null) {
            holder.recycle();
        }
    }
}
