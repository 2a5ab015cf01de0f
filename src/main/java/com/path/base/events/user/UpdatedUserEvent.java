/*
 * UserEvent for a finished user update; it adds a success flag to the user and type passed to
 * UserEvent.
 */
package com.path.base.events.user;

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
