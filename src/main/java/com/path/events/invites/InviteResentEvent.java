/*
 * Holds one invite, possibly null, and reports a null invite through isInviteMissing instead of a
 * separate flag.
 */
package com.path.events.invites;

import com.path.server.path.model2.Invite;

public class InviteResentEvent {
    private Invite invite;
    public InviteResentEvent(Invite invite) {
        this.invite = invite;
    }

    public Invite getInvite() {
        return invite;
    }

    public boolean isInviteMissing() {
        return invite == null;
    }
}
