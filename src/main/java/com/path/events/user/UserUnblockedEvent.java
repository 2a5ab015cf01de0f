package com.path.events.user;

/**
 * Posted after a user has been unblocked.
 */
public class UserUnblockedEvent {
    public final String userId;

    public UserUnblockedEvent(String userId) {
        this.userId = userId;
    }
}
