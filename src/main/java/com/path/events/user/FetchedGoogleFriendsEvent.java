package com.path.events.user;

import com.path.server.path.response2.EmailFriendsResults;

/**
 * Carries the Google contacts matched against Path users, or the error that stopped the fetch.
 */
public class FetchedGoogleFriendsEvent {
    public final EmailFriendsResults results;
    public final Throwable error;

    public FetchedGoogleFriendsEvent(EmailFriendsResults results, Throwable error) {
        this.results = results;
        this.error = error;
    }
}
