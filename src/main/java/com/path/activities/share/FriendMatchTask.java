/*
 * Builds the Twitter friend finder adapter in a background task and hands it to the activity on
 * delivery. Existing Path users and unmatched Twitter users are filtered the same way against the
 * parent task's excluded id map, then passed to the activity's createAdapter.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.base.task.ActivityTask;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;
import com.path.server.path.response2.TwitterFriendsResults;
import com.path.server.twitter.model.TwitterUser;

import java.util.List;

class FriendMatchTask extends ActivityTask<SectionedAdapter> {
    final TwitterFriendsTask parentTask;
    final TwitterFriendsResults results;

    FriendMatchTask(TwitterFriendsTask parentTask, Activity context, TwitterFriendsResults results) {
        super(context);
        this.parentTask = parentTask;
        this.results = results;
    }

    @Override
    public void deliverResult(SectionedAdapter result) {
        parentTask.activity.setAdapter(result);
    }

    @Override
    public SectionedAdapter call() {
        return dispatchStart();
    }

    // Keeps only users that were neither invited nor excluded
    public SectionedAdapter dispatchStart() {
        List<TwitterUser> users = Lists.newLinkedList();
        List<User> existingPathUsers = Lists.newLinkedList();
        for (User user : results.getExistingPathUsers()) {
            // A user is dropped if it is already requested or invited, or if its id is a key in
            // the excluded map. For example, with ids 1, 2 and 3, where 2 is invited and 3 is
            // excluded, only 1 remains.
            if (!(user.isRequestedOrInvited() || parentTask.excludedIds.containsKey(user.getId()))) {
                existingPathUsers.add(user);
            }
        }
        for (TwitterUser user2 : results.getUnmatchedTwitterUsers()) {
            if (!(user2.isRequestedOrInvited() || parentTask.excludedIds.containsKey(user2.getId()))) {
                users.add(user2);
            }
        }
        return parentTask.activity.createAdapter(existingPathUsers, users);
    }

}
