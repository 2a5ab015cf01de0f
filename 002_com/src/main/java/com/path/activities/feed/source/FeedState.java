package com.path.activities.feed.source;

/**
 * Mutable flags owned by FeedStateManager; listeners should read them and not keep the instance,
 * since it can be replaced.
 */
public class FeedState {
    boolean mine = false;
    boolean friendsLoaded = false;
    boolean incoming = false;
    boolean other = false;
    boolean newUser = false;
    boolean refreshing = false;

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Despite the name, this checks mine or friendsLoaded, not other.
     */
    public boolean isFriendOrOther() {
        return isMine() || isFriendsLoaded();
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isFriendsLoaded() {
        return friendsLoaded;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isOther() {
        return other;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
