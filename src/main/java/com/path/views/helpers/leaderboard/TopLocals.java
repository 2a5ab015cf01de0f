/*
 * User leaderboard whose score is shown as an age. The score, a number of days, is turned into a
 * past date and formatted by TimeUtil.
 */
package com.path.views.helpers.leaderboard;

import android.content.Context;

import com.path.R;
import com.path.base.util.TimeUtil;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.User;

import java.util.Date;
import java.util.List;

public class TopLocals extends UserLeaders {
    /**
     * Fixed at construction, so every row measures from the same moment.
     */
    private final Date now = new Date();
    public TopLocals(Context context, List<BaseItemLeader<User>> items) {
        super(context, R.plurals.local_leaderboard, items);
    }

    @Override
    protected String getScoreText(Context context, BaseItemLeader<User> item) {
        // The score is a number of days
        Date then = new Date(now.getTime() - item.getScore()*(24*3600*1000L));
        // Example: a score of 3 gives a date 259,200,000 ms before now.
        return TimeUtil.formatGeneralAge(context, then, now);
    }
}
