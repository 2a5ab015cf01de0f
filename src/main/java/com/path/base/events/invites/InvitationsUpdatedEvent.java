/*
 * Carries the invite list from an update, where a null list signals failure.
 */
package com.path.base.events.invites;

import com.path.server.path.model2.Invite;

import java.util.List;

public class InvitationsUpdatedEvent {
    List<Invite> invitations;

    public InvitationsUpdatedEvent(List<Invite> inviteResult) {
        this.invitations = inviteResult;
    }

    public List<Invite> getInvitations() {
        return invitations;
    }

    /**
     * An empty list still counts as success; only null counts as failure.
     */
    public boolean isSuccessful() {
        return invitations != null;
    }
}
