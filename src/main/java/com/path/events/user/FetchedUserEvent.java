/*
 * Plain event holding a fetched User; it does not extend ApplicationBusEvent.
 */
package com.path.events.user;

import com.path.server.path.model2.User;

public class FetchedUserEvent{
    private User user;

    public FetchedUserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
