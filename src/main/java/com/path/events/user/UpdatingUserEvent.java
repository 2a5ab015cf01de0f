/*
 * User event for an update in progress; it adds nothing beyond the user and Type.
 */
package com.path.events.user;


import com.path.base.events.user.UserEvent;
import com.path.server.path.model2.User;

public class UpdatingUserEvent extends UserEvent {
    public UpdatingUserEvent(User user, Type type) {
        super(user, type);
    }
}
