package com.path.events.user;

/**
 * Posted when a user's friend list has been fetched or updated, telling whether the fetch
 * succeeded and whether new friends or a changed inner circle came with it.
 */
public class FriendListUpdatedEvent {
    private final String userId;
    private final boolean successful;
    private final boolean receivedNewFriends;
    private final boolean innerCircleChanged;

    public FriendListUpdatedEvent(String userId, boolean successful, boolean receivedNewFriends) {
        this(userId, successful, receivedNewFriends, false);
    }

    public FriendListUpdatedEvent(String userId, boolean successful, boolean receivedNewFriends, boolean innerCircleChanged) {
        this.userId = userId;
        this.successful = successful;
        this.receivedNewFriends = receivedNewFriends;
        this.innerCircleChanged = innerCircleChanged;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean didReceiveNewFriends() {
        return receivedNewFriends;
    }

    public boolean didInnerCircleChange() {
        return innerCircleChanged;
    }

    private java.util.Map<String, com.path.server.path.response2.FriendGroup> friendGroups;

    /**
     * The server's friend groups by key ("ic" is the inner circle) that came with the update, or null.
     */
    public java.util.Map<String, com.path.server.path.response2.FriendGroup> getFriendGroups() {
        return friendGroups;
    }

    public FriendListUpdatedEvent setFriendGroups(java.util.Map<String, com.path.server.path.response2.FriendGroup> friendGroups) {
        this.friendGroups = friendGroups;
        return this;
    }
}
