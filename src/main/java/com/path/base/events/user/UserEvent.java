/*
 * Abstract base for user events that holds the affected user and a Type naming the action; the
 * updating and updated user events in this package extend it.
 */
package com.path.base.events.user;

import com.path.server.path.model2.User;

public abstract class UserEvent {
    public enum Type {
        Nudge, InnerCircle, AcceptFriendRequest, RejectFriendRequest, AddFriend, RemoveFriend, CancelFriendRequest,
        Follow, Unfollow, OpenStatusChanged, CoverstoryStatusChanged
    }

    private Type type;
    private User user;

    public UserEvent(User user, Type type) {
        this.type = type;
        this.user = user;
    }

    public Type getType() {
        return type;
    }

    public User getUser() {
        return user;
    }
}
