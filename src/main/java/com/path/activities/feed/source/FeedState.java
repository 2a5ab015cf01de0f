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
    boolean loading = false;
    boolean loadingMore = false;
    boolean failed = false;
    boolean loadMoreFailed = false;
    boolean done = false;
    boolean empty = false;
    boolean stopped = false;
    boolean exhausted = false;
    boolean animated = false;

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

    /**
     * A load of the top (newest) rows is running.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * A load of older rows below the last one is running.
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isLoadMoreFailed() {
        return loadMoreFailed;
    }

    /**
     * A top load has ended without an error.
     */
    public boolean isDone() {
        return done;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * The feed's screen is stopped, so no further pages are fetched.
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * The feed mode was just switched (the state was replaced by the switch), so views built now
     * animate into it; false for the state a screen starts with.
     */
    public boolean isAnimated() {
        return animated;
    }
}
