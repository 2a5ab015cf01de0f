/*
 * Movie leaderboard on top of TopGeneric. It supplies the movie plural resource, takes each title
 * from the leader's Movie, binds the Movie into the media view with the shared image loader, and
 * plays an overlay when a row or its media is tapped.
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
import com.path.server.path.model2.ValidateIncoming;

import java.util.List;

public class TopMovies extends TopGeneric{

    private final InternalUriProvider internalUriProvider;
    @Override
    protected int getQuantityResId(){
        return R.plurals.movie_leaderboard;
    }

    @Override
    protected String getTitle(BaseItemLeader leader) {
        // The cast relies on every leader holding a Movie, as the constructor's list type
        // requires.
        return ((Movie)leader.getItem()).title;
    }

    @Override
    protected void bindMedia(MediaView mediaView, BaseItemLeader leader, View.OnClickListener onClickListener) {
        mediaView.bindMedia((Movie)leader.getItem(), imageLoader);
        mediaView.setOnClickListener(onClickListener);
    }

    @Override
    protected void bindOverlay(ValidateIncoming item, View view) {
        showOverlay((Movie)item, view);
    }

    public TopMovies(Activity activity, HttpCachedImageLoader imageLoader, List<BaseItemLeader<Movie>> items, InternalUriProvider internalUriProvider) {
        super(activity, imageLoader, items);
        this.internalUriProvider = internalUriProvider;
    }

    /**
     * Hands the tapped movie and its media view to OverlayPlayer.play.
     */
    protected void showOverlay(Movie item, View view){
        OverlayPlayer.play(item, view);
    }
}
