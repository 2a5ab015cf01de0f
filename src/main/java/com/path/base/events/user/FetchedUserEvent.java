/*
 * Wraps a fetched User and exposes it through FetchedMessageableEvent.
 * FetchedMessageableEvent.Util.createFor builds it for USER messageables.
 */
package com.path.base.events.user;

import com.path.base.events.messageable.FetchedMessageableEvent;
import com.path.server.path.model2.User;

public class FetchedUserEvent implements FetchedMessageableEvent<User> {
    private User user;

    public FetchedUserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    @Override
    public User getMessageable() {
        return getUser();
    }
}
