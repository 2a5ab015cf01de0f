package com.path.activities.composers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.server.path.model2.Movie;
import com.path.util.ImageLoader;
import com.path.base.views.MediaView;

/**
 * Caches the row's child views so a reused row skips the findViewById lookups.
 */
class ComposeMovieFragment$MovieAdapter$ViewHolder {
    MediaView mediaView;
    TextView titleView;
    TextView yearView;

    public ComposeMovieFragment$MovieAdapter$ViewHolder(View convertView) {
        mediaView = (MediaView) convertView.findViewById(R.id.media);
        titleView = (TextView) convertView.findViewById(R.id.title);
        yearView = (TextView) convertView.findViewById(R.id.year);
    }

    public void bind(Movie movie, ImageLoader imageLoader, Activity activity) {
        mediaView.setMedia(movie, imageLoader);
        titleView.setText(movie.getTitle());
        yearView.setText(movie.getYearString());
    }

    /**
     * Called when the row goes to the scrap heap so the media view can release its image before
     * reuse.
     */
    public void recycle() {
        mediaView.clearMedia();
    }
}
