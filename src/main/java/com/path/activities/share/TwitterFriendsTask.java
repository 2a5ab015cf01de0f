/*
 * Fetches Twitter friends for the Twitter share screen and passes the results to a
 * FriendMatchTask. That task filters them against this task's excluded id map and builds the
 * adapter. The start hook is overridden to do nothing.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.server.path.response2.TwitterFriendsResults;

import java.util.Map;

class TwitterFriendsTask extends com.path.tasks.TwitterFriendsTask {
    final ShareByTwitterActivity activity;
    final Map excludedIds;

    TwitterFriendsTask(ShareByTwitterActivity activity, Activity context, Map excludedIds) {
        super(context);
        this.activity = activity;
        this.excludedIds = excludedIds;
    }

    @Override
    protected void showResults(TwitterFriendsResults twitterFriendsResults) {
        new FriendMatchTask(this, activity, twitterFriendsResults).execute();
    }

    @Override
    protected void dispatchStart() {
    }

}
