/*
 * Pairs the loaded friends with an optional summary of incoming friend requests for the friends
 * list.
 */
package com.path.activities.friendlist;

import com.path.server.path.model2.User;

import java.util.List;

class FriendListData {
    List<User> friends;
    private FriendRequestSummary requests;

    FriendListData(List<User> friends, FriendRequestSummary requests) {
        this.friends = friends;
        this.requests = requests;
    }
}
