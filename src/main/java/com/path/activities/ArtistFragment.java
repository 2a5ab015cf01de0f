/*
 * Supplies the artist-specific pieces a MediaOwnerFragment asks for. The key is an ArtistId built
 * lazily from the MediaUri, and the ArtistController singleton is the data source. Leaderboards
 * are song lists for friends and for everyone. Tapping a song row plays that song in an overlay
 * through onClick. Each pause reports the time spent on the screen.
 */
package com.path.activities;

import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.ArtistController;
import com.path.base.controllers.KeyedSource;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.MediaUri;
import com.path.model.ArtistId;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.Artist;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.User;
import com.path.views.helpers.leaderboard.LeaderBoardSource;
import com.path.views.helpers.leaderboard.SongLeaderBoardAdapter;

import java.util.List;

public class ArtistFragment extends MediaOwnerFragment<ArtistId, Artist, ItunesMusic> implements View.OnClickListener {

    private ArtistId artistId;

    @Override
    protected ArtistId getMediaKey() {
        return getArtistId();
    }

    /**
     * The id is cached after the first success. The URI's media id is preferred and typed MONGO,
     * and without one the iTunes id is used. Any failure, such as a missing MediaUri, is swallowed
     * and leaves artistId null, so the next call tries again.
     */
    protected ArtistId getArtistId() {
        if(artistId == null) {
            try {
                MediaUri mediaUri = getUriProvider(MediaUri.class);
                if(mediaUri.getMediaId() != null) {
                    artistId = new ArtistId(mediaUri.getMediaId(), ArtistId.IdType.MONGO);
                } else {
                    artistId = new ArtistId(mediaUri.getItunesId(), ArtistId.IdType.ITUNES);
                }
            } catch (Throwable t) {}
        }

        return artistId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the time since lastResumeTime under "artist_detail".
        App.coordinator.trackTiming("artist_detail", lastResumeTime);
    }

    @Override
    protected Class<Artist> getMediaClass() {
        return Artist.class;
    }

    @Override
    protected KeyedSource<ArtistId, Artist> createController() {
        return ArtistController.getInstance();
    }

    @Override
    protected void updateHeader(Artist artist) {
        artist.buildLeaderBoards();
    }

    @Override
    protected String getTitleFor(Artist artist) {
        return artist.name;
    }

    @Override
    protected int getTopItemsTitle(Artist artist) {
        return R.string.leader_board_title_songs;
    }

    @Override
    protected LeaderBoardSource<BaseItemLeader<ItunesMusic>> createFansAdapter(Artist artist) {
        // Passing this makes the fragment the click listener for song rows, handled in onClick.
        return new SongLeaderBoardAdapter(getActivity(), artist.leaderBoards.friendSongs, this);
    }

    @Override
    protected LeaderBoardSource<BaseItemLeader<ItunesMusic>> createTopItemsAdapter(Artist artist) {
        return new SongLeaderBoardAdapter(getActivity(), artist.leaderBoards.globalSongs, this);
    }

    @Override
    protected List<BaseItemLeader<User>> getLeaders(Artist artist) {
        return artist.leaderBoards.friendFans;
    }

    @Override
    protected Integer getMediaCount(Artist artist) {
        return artist.seenItTotal;
    }

    @Override
    public void onClick(View v) {
        // The row's tag must hold an ItunesMusic, or the cast throws. The row's song_photo view is
        // handed to the player.
        View iconView = v.findViewById(R.id.song_photo);
        OverlayPlayer.play((ItunesMusic) ViewTags.getTag(v), iconView);
    }

    @Override
    protected int getLeaderboardType() {
        return R.plurals.leader_board_summary_listened;
    }
}
