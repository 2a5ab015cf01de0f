package com.path.events.user;

/**
 * Posted (sticky) when the activity fetch brings a new friend request.
 */
public class NewFriendRequestReceived {
}
