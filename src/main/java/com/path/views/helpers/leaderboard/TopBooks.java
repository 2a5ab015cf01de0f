/*
 * Book leaderboard on top of TopGeneric. It supplies the book plural resource, takes each title
 * from the leader's Book, binds the Book into the media view with the shared image loader, and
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
import com.path.server.path.model2.Book;
import com.path.server.path.model2.ValidateIncoming;

import java.util.List;

public class TopBooks extends TopGeneric {
    private final InternalUriProvider internalUriProvider;
    @Override
    protected int getQuantityResId(){
        return R.plurals.book_leaderboard;
    }

    @Override
    protected String getTitle(BaseItemLeader leader) {
        // The cast relies on every leader holding a Book, as the constructor's list type requires.
        return ((Book)leader.getItem()).title;
    }

    @Override
    protected void bindMedia(MediaView mediaView, BaseItemLeader leader, View.OnClickListener onClickListener) {
        mediaView.bindMedia((Book)leader.getItem(), imageLoader);
        mediaView.setOnClickListener(onClickListener);
    }

    @Override
    protected void bindOverlay(ValidateIncoming item, View view) {
        showOverlay((Book)item, view);
    }

    public TopBooks(Activity activity, HttpCachedImageLoader imageLoader, List<BaseItemLeader<Book>> items, InternalUriProvider internalUriProvider) {
        super(activity, imageLoader, items);
        this.internalUriProvider = internalUriProvider;
    }

    /**
     * Hands the tapped book and its media view to OverlayPlayer.play.
     */
    protected void showOverlay(Book item, View view){
        OverlayPlayer.play(item, view);
    }
}
