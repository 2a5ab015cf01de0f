/*
 * User leaderboard that keeps the default score text, a formatted count in the friend leaderboard
 * plural.
 */
package com.path.views.helpers.leaderboard;

import android.content.Context;

import com.path.R;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.User;

import java.util.List;

public class TopVisitors extends UserLeaders{
    public TopVisitors(Context context, List<BaseItemLeader<User>> items) {
        super(context, R.plurals.friend_leaderboard, items);
    }
}
