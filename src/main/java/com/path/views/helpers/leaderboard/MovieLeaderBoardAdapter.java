/*
 * Leaderboard of movies: each row shows the movie's title and artwork, the summary uses the
 * watched plurals, and a tap on the row or the artwork passes the movie and artwork view to
 * OverlayPlayer.play.
 */
package com.path.views.helpers.leaderboard;

import android.app.Activity;
import android.view.View;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.MediaView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.internaluri.InternalUriProvider;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.Movie;

import java.util.List;

public class MovieLeaderBoardAdapter extends BaseLeaderBoardAdapter<Movie> {
    private final InternalUriProvider uriProvider;

    public MovieLeaderBoardAdapter(Activity context, List<BaseItemLeader<Movie>> items, InternalUriProvider uriProvider) {
        super(context, items);
        this.uriProvider = uriProvider;
    }

    @Override
    protected String getTitle(BaseItemLeader<Movie> itemLeader) {
        return itemLeader.getItem().title;
    }

    @Override
    protected int getSummaryResId() {
        // Plurals resource for watch counts, given the score as its one format argument.
        return R.plurals.leader_board_summary_watched;
    }


    @Override
    protected void bindView(MediaView artworkContainer, BaseItemLeader<Movie> itemLeader, View.OnClickListener onClickListener) {
        artworkContainer.bindMedia(itemLeader.getItem(), HttpCachedImageLoader.getInstance());
        // Sharing the row's listener makes an artwork tap play the movie just as a row tap does.
        artworkContainer.setOnClickListener(onClickListener);
    }

    @Override
    protected void bindItem(Movie movie, View artworkContainer) {
        OverlayPlayer.play(movie, artworkContainer);
    }

}
