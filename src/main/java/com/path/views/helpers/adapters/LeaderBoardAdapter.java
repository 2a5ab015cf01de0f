package com.path.views.helpers.adapters;

import android.app.Activity;

import com.path.R;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.User;
import com.path.views.helpers.leaderboard.UserLeaders;

import java.util.List;

/**
 * The friends who visited a place most, each with the number of their visits.
 */
public class LeaderBoardAdapter extends UserLeaders {

    public LeaderBoardAdapter(Activity activity, List<BaseItemLeader<User>> friendsLeaderBoard) {
        super(activity, R.plurals.place_leaderboard_visits, friendsLeaderBoard);
    }
}
