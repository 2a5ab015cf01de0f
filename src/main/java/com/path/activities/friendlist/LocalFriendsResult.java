/*
 * Pairs the local friends list with the friend request summary, for FriendsLoadTask.Local to bind
 * together.
 */
package com.path.activities.friendlist;

import com.path.server.path.model2.User;

import java.util.List;

class LocalFriendsResult {
    final List<User> users;
    final FriendRequestSummary requestSummary;

    LocalFriendsResult(List<User> users, FriendRequestSummary requestSummary) {
        this.users = users;
        this.requestSummary = requestSummary;
    }
}
