/*
 * UserEvent subtype with no added state; it passes the user and type straight to UserEvent.
 */
package com.path.base.events.user;

import com.path.server.path.model2.User;

public class UpdatingUserEvent extends UserEvent {

	public UpdatingUserEvent(User user, Type type) {
		super(user, type);
	}
}
