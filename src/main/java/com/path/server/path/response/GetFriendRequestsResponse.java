/*
 * Holds the users of incoming friend requests as a plain public list.
 */
package com.path.server.path.response;

import com.path.server.path.model2.User;

import java.util.List;

public class GetFriendRequestsResponse {

    public List<User> incoming;

}
