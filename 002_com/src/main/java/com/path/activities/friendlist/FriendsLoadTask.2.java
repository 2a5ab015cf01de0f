package com.path.activities.friendlist;

import android.app.Activity;
import android.text.TextUtils;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.task.ActivityTask;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.User;
import com.path.server.path.response2.UserWithCoverListResponse;

import java.util.List;

/**
 * Loads up to 100 suggested users in the background and hands them to the fragment's friends
 * adapter; errors are not shown to the user.
 */
class FriendsLoadTask extends ActivityTask {
    final FriendsListFragment2 fragment;

    @Override
    public void onResult(Object param) {
        showFriends((List<User>)param);
    }

    @Override
    public Object call() {
        return dispatchStart();
    }

    public FriendsLoadTask(FriendsListFragment2 baseFriendsListFragment, Activity owner) {
        super(owner);
        this.fragment = baseFriendsListFragment;
        setShowErrors(false);
    }

    /**
     * Returns null when the response, its id list or its user map is missing or the id list is
     * empty; otherwise a list that may be empty after filtering.
     */
    public List<User> dispatchStart() {
        UserSession session = UserSession.getInstance();
        String myId = session.getUserId();
        UserWithCoverListResponse response = PathApiClient.getInstance().getFriendRecommendations("", "", 100, session.getGmailAccessToken());
        if (response != null) {
            if (response.friendIds != null && response.friendIds.size() > 0 && response.users != null) {
                List<User> users = Lists.newArrayList();
                for (String friendId : response.friendIds) {
                    if (TextUtils.equals(myId, friendId)) {
                        // don't show myself
                        continue;
                    }

                    if (response.users.containsKey(friendId)) {
                        UserWithCover user = response.users.get(friendId);
                        // Skips null users, existing friends or pending requests, and repeated
                        // ids, using User equality.
                        if (user != null && !user.isFriendOrOutgoingRequest() && !users.contains(user)) {
                            users.add(user);
                        }
                    }
                }
                return users;
            }
        }

        return null;
    }

    public void showFriends(List<User> friends) {
        super.onResult(friends);

        // A null result leaves the adapter's current users as they are.
        if (friends!=null) {
            fragment.friendsAdapter.setUsers(friends);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.friendsLoadTask = null;
    }
}
