/*
 * Supplies the actor-specific pieces a MediaOwnerFragment asks for. The key is the media id from
 * the MediaUri, and the ActorController singleton is the data source. Leaderboards are movie lists
 * for friends and for everyone, the fan leaders are friends' actor rankings, and the count is the
 * watched total. The title prefers the title read from the URI in onViewCreated and otherwise uses
 * the actor's name.
 */
package com.path.activities;

import android.os.Bundle;
import android.view.View;

import com.path.R;
import com.path.base.controllers.ActorController;
import com.path.base.controllers.KeyedSource;
import com.path.common.util.Logger;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.MediaUri;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.Actor;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.User;
import com.path.views.helpers.leaderboard.LeaderBoardSource;
import com.path.views.helpers.leaderboard.MovieLeaderBoardAdapter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ActorFragment extends MediaOwnerFragment<String, Actor, Movie> {

    private String title2;

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        // Failures reading the URI title are only logged, so title2 stays null and getTitleFor
        // falls back to the actor's name.
        try {
            title2 = getUriProvider(MediaUri.class).getTitle();
        } catch (Throwable t){
            Logger.error(t);
        }
    }

    @Override
    protected String getMediaKey() {
        return getMediaId();
    }

    protected String getMediaId() {
        MediaUri mediaUri = getUriProvider(MediaUri.class);
        // Returns null when no MediaUri provider is available rather than failing.
        return mediaUri != null ? mediaUri.getMediaId() : null;
    }

    @Override
    protected Class<Actor> getMediaClass() {
        return Actor.class;
    }

    @Override
    protected KeyedSource<String, Actor> createController() {
        return ActorController.getInstance();
    }

    @Override
    protected String getTitleFor(Actor actor) {
        // isNotBlank means a title of only spaces also falls back, so "  " yields actor.name.
        return StringUtils.isNotBlank(title2) ? title2 : actor.name;
    }

    @Override
    protected int getTopItemsTitle(Actor actor) {
        return R.string.leader_board_title_movies;
    }

    @Override
    protected LeaderBoardSource<BaseItemLeader<Movie>> createFansAdapter(Actor actor) {
        return new MovieLeaderBoardAdapter(getActivity(), actor.leaderboards.friendsMovie, getUriProvider(InternalUriProvider.class));
    }

    @Override
    protected LeaderBoardSource<BaseItemLeader<Movie>> createTopItemsAdapter(Actor actor) {
        return new MovieLeaderBoardAdapter(getActivity(), actor.leaderboards.globalMovie, getUriProvider(InternalUriProvider.class));
    }

    @Override
    protected List<BaseItemLeader<User>> getLeaders(Actor actor) {
        return actor.leaderboards.friendsActor;
    }

    @Override
    protected Integer getMediaCount(Actor actor) {
        // A missing seenIts record counts as 0 rather than returning null.
        return actor.seenIts == null ? 0 : actor.seenIts.total;
    }

    /**
     * Actors have no header of their own to fill.
     */
    @Override
    protected void updateHeader(Actor actor) {
    }

    @Override
    protected int getLeaderboardType() {
        return R.plurals.leader_board_summary_watched;
    }

}
