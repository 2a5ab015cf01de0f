package com.path.events.user;

import com.path.server.path.model2.User;

import java.util.List;

/**
 * Carries the people recommended for tagging, fetched from the server.
 */
public class UpdatedTaggingRecommendationsEvent {
    private final boolean successful;
    private final List<User> users;

    public UpdatedTaggingRecommendationsEvent(boolean successful, List<User> users) {
        this.successful = successful;
        this.users = users;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public List<User> getUsers() {
        return users;
    }
}
