/*
 * Singleton that keeps an in-memory list of invites, driven entirely by EventBus events it
 * registers for when the instance is created. A successful update replaces the list and login
 * clears it. A resend or delete edits the stored list in place and reposts an
 * InvitationsUpdatedEvent that carries that same list.
 */
package com.path.base.controllers;

import com.path.base.events.invites.InvitationsUpdatedEvent;
import com.path.base.events.invites.InviteDeletedEvent;
import com.path.base.events.invites.InviteResentEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.PathJsonInvites;

import java.util.List;

public class InvitationController extends BaseController {
    private static final InvitationController INSTANCE = new InvitationController();

    /**
     * Null until a successful update arrives and again after login; resend and delete events are
     * ignored while it is null.
     */
    List<Invite> invites;

    private InvitationController() {
        de.greenrobot.event.EventBus.getDefault().register(this, UserLoggedInEvent.class, InvitationsUpdatedEvent.class, InviteResentEvent.class, InviteDeletedEvent.class);
    }

    public static InvitationController getInstance(){
        return INSTANCE;
    }

    private void clearInvites() {
        invites = null;
    }

    public void onEvent(InvitationsUpdatedEvent event) {
        // A failed update leaves the previous list in place.
        if (event.isSuccessful()) {
            invites = event.getInvitations();
        }
    }

    public void onEvent(UserLoggedInEvent event) {
        clearInvites();
    }

    public void onEvent(InviteResentEvent event) {
        if (invites == null) {
            return;
        }
        Invite oldInvite = null;
        if (event.getInvite() != null) {
            // The first stored invite whose id matches is chosen; if none does, oldInvite stays
            // null and remove(null) changes the list only if it holds a null.
            for (Invite invite : invites) {
                if (invite.id.equals(event.getInvite().id)) {
                    oldInvite = invite;
                    break;
                }
            }
        }

        // The resent invite is inserted at the front before the old entry is removed.
        invites.add(0, event.getInvite());
        invites.remove(oldInvite);
        // The posted event wraps the same list object this controller keeps, so listeners see the
        // edited list.
        de.greenrobot.event.EventBus.getDefault().post(new InvitationsUpdatedEvent(invites));
    }

    public void onEvent(InviteDeletedEvent event) {
        if (invites == null) {
            return;
        }
        Invite oldInvite = null;
        if (event.getInvite() != null) {
            for (Invite invite : invites) {
                if (invite.id.equals(event.getInvite().id)) {
                    oldInvite = invite;
                    break;
                }
            }
        }

        invites.remove(oldInvite);
        de.greenrobot.event.EventBus.getDefault().post(new InvitationsUpdatedEvent(invites));
    }

    /**
     * The parameter shadows the invites field, so the stored list is not touched; one analytics
     * event is tracked per recipient with its invite method.
     */
    public void reportInvitesSent(PathJsonInvites invites) {
        if (invites == null) {
            return;
        }

        for (Invite.PathJsonInvite recipient : invites.recipients) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PeopleInvitePressed, "method", recipient.method);
        }
    }
}
