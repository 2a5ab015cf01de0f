/*
 * Visitor leaderboard whose summary shows each score as a number of days, rendered as an age
 * relative to one fixed time.
 */
package com.path.views.helpers.leaderboard;

import android.content.Context;

import com.path.R;
import com.path.base.util.TimeUtil;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.User;

import java.util.Date;
import java.util.List;

public class DaysLeaderBoardAdapter extends VisitorLeaderBoardAdapter {
    private final Date now = new Date();

    public DaysLeaderBoardAdapter(Context context, List<BaseItemLeader<User>> items) {
        super(context, R.plurals.leader_board_summary_days, items);
    }

    @Override
    protected String formatSummary(Context context, BaseItemLeader<User> itemLeader) {
        // 24L makes the product long: 30 days is 2,592,000,000 ms, which would overflow an int.
        return TimeUtil.formatGeneralAge(context, new Date(now.getTime() - itemLeader.getScore() * 24L * 60 * 60 * 1000), now);
    }

}
