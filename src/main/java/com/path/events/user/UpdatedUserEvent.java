/*
 * User event raised after an update, adding a success flag to the user and Type stored by
 * UserEvent.
 */
package com.path.events.user;


import com.path.base.events.user.UserEvent;
import com.path.server.path.model2.User;

public class UpdatedUserEvent extends UserEvent {
    private boolean successful;

    public UpdatedUserEvent(User user, Type type, boolean successful) {
        super(user, type);
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
