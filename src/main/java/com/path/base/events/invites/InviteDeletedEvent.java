/*
 * Reports a deleted invite; a null invite makes wasError return true.
 */
package com.path.base.events.invites;

import com.path.server.path.model2.Invite;

public class InviteDeletedEvent {
    private Invite invite;

    public InviteDeletedEvent(Invite invite) {
        this.invite = invite;
    }

    public Invite getInvite() {
        return invite;
    }

    public boolean wasError(){
        return invite==null;
    }

}
