/*
 * Supplies the author-specific pieces a MediaOwnerFragment asks for. The key is the media id from
 * the MediaUri, and the AuthorController singleton is the data source. The title is the author's
 * name. Leaderboards are book lists for friends and for everyone, and the fan leaders are friends'
 * user rankings. The count is the read total, with 0 when there is none.
 */
package com.path.activities;

import com.path.R;
import com.path.base.controllers.AuthorController;
import com.path.base.controllers.KeyedSource;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.MediaUri;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.Author;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.User;
import com.path.views.helpers.leaderboard.BookLeaderBoardAdapter;
import com.path.views.helpers.leaderboard.LeaderBoardSource;

import java.util.List;

public class AuthorFragment extends MediaOwnerFragment<String, Author, Book> {

    @Override
    protected String getMediaKey() {
        return getMediaId();
    }

    /**
     * Any error while reading the URI yields null instead of propagating, as does a missing
     * MediaUri.
     */
    protected String getMediaId() {
        try {
            MediaUri mediaUri = getUriProvider(MediaUri.class);
            return mediaUri != null ? mediaUri.getMediaId() : null;
        } catch (Throwable t){
            return null;
        }
    }

    @Override
    protected Class<Author> getMediaClass() {
        return Author.class;
    }

    @Override
    protected KeyedSource<String, Author> createController() {
        return AuthorController.getInstance();
    }

    @Override
    protected String getTitleFor(Author author) {
        return author.name;
    }

    @Override
    protected int getTopItemsTitle(Author author) {
        return R.string.leader_board_title_books;
    }

    @Override
    protected LeaderBoardSource<BaseItemLeader<Book>> createFansAdapter(Author author) {
        // Both book adapters receive the fragment's internal URI provider, so rows can build their
        // own links.
        return new BookLeaderBoardAdapter(getActivity(), author.leaderboards.friendsBookLeaderboard, getUriProvider(InternalUriProvider.class));
    }

    @Override
    protected LeaderBoardSource<BaseItemLeader<Book>> createTopItemsAdapter(Author author) {
        return new BookLeaderBoardAdapter(getActivity(), author.leaderboards.globalBookLeaderboard, getUriProvider(InternalUriProvider.class));
    }

    @Override
    protected List<BaseItemLeader<User>> getLeaders(Author author) {
        return author.leaderboards.friendsUserLeaderboard;
    }

    @Override
    protected Integer getMediaCount(Author author) {
        // A missing leaderBoardSeenIts record counts as 0 rather than returning null.
        return author.leaderBoardSeenIts == null ? 0 : author.leaderBoardSeenIts.total;
    }

    /**
     * Authors have no header of their own to fill.
     */
    @Override
    protected void updateHeader(Author author) {
    }

    @Override
    protected int getLeaderboardType() {
        return R.plurals.leader_board_summary_read;
    }
}
