package com.path.events.user;

/**
 * Pairs a user id with its public profile hash; both are null when the mapping failed.
 */
public class UserMappingEvent {
    public final String userId;
    public final String userHash;

    public UserMappingEvent(String userId, String userHash) {
        this.userId = userId;
        this.userHash = userHash;
    }
}
