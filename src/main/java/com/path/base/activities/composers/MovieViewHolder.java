/*
 * Caches the artwork, title and subline views of one movie row, fills them from a Movie and clears
 * the artwork on recycle.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.MediaView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Movie;

class MovieViewHolder {
    MediaView artwork;
    TextView title;
    TextView subline;

    public MovieViewHolder(View listItem) {
        artwork = (MediaView) listItem.findViewById(R.id.movie_artwork_wrapper);
        title = (TextView) listItem.findViewById(R.id.title);
        subline = (TextView) listItem.findViewById(R.id.subline);
        artwork.setOnClickListener(OverlayPlayer.clickListener);
    }

    public void bind(Movie movie, ImageDrawableSetter mediaLoader, Activity activity) {
        // The movie is stored on the artwork under media_play_tag; the artwork is the view given
        // the shared click listener in the constructor.
        ViewTags.setTag(artwork, R.id.media_play_tag, movie);
        artwork.bindMedia(movie, mediaLoader);
        title.setText(movie.title);
        // With a first actor, the subline is the compose_movie_starring string with actor and
        // year; with "" it is the year string alone.
        subline.setText(!movie.getFirstActor().equals("")? activity.getString(R.string.compose_movie_starring,
                movie.getFirstActor(), movie.getYearString()): movie.getYearString());
    }

    public void recycle() {
        artwork.clearMedia();
    }
}
