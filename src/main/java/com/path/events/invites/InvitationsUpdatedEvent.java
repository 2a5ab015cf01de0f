/*
 * Wraps a list of invites and derives success from that list instead of storing a separate flag.
 */
package com.path.events.invites;

import com.path.server.path.model2.Invite;

import java.util.List;

public class InvitationsUpdatedEvent {

    List<Invite> invites;

    public InvitationsUpdatedEvent(List<Invite> invites) {
        this.invites = invites;
    }

    public List<Invite> getInvites() {
        return invites;
    }

    /**
     * An empty list still counts as success; only a null list signals failure.
     */
    public boolean isSuccessful() {
        return invites != null;
    }
}
