/*
 * Leaderboard of books: each row shows the book's title and artwork, the summary uses the read
 * plurals, and a tap on the row or the artwork passes the book and artwork view to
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
import com.path.server.path.model2.Book;

import java.util.List;

public class BookLeaderBoardAdapter extends BaseLeaderBoardAdapter<Book> {

    private final InternalUriProvider uriProvider;

    public BookLeaderBoardAdapter(Activity context, List<BaseItemLeader<Book>> items, InternalUriProvider uriProvider) {
        super(context, items);
        this.uriProvider = uriProvider;
    }

    @Override
    protected String getTitle(BaseItemLeader<Book> itemLeader) {
        return itemLeader.getItem().title;
    }

    @Override
    protected int getSummaryResId() {
        // Plurals resource for read counts, given the score as its one format argument.
        return R.plurals.leader_board_summary_read;
    }

    @Override
    protected void bindView(MediaView artworkContainer, BaseItemLeader<Book> itemLeader, View.OnClickListener onClickListener) {
        artworkContainer.bindMedia(itemLeader.getItem(), HttpCachedImageLoader.getInstance());
        // Sharing the row's listener makes an artwork tap play the book just as a row tap does.
        artworkContainer.setOnClickListener(onClickListener);
    }

    @Override
    protected void bindItem(Book book, View artworkContainer) {
        OverlayPlayer.play(book, artworkContainer);
    }

}
