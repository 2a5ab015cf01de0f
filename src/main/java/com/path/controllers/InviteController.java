package com.path.controllers;

import com.path.events.invites.InvitationsUpdatedEvent;
import com.path.events.invites.InviteDeletedEvent;
import com.path.events.invites.InviteResentEvent;
import com.path.events.user.UserLoggedInEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.invites.DeletePendingInviteJob;
import com.path.jobs.invites.ResendPendingInviteJob;
import com.path.jobs.user.FetchMyInvitationsJob;
import com.path.server.path.model2.Invite;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pending invites of the friends screen. Fetch, resend and delete go through the job
 * manager; the cached list is filled and kept current from the jobs' events on the default bus.
 */
public class InviteController {
    private static final InviteController INSTANCE = new InviteController();

    private final NormalJobManager jobManager = NormalJobManager.getInstance();
    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Null until a fetch succeeds, and again after a login.
     */
    private volatile List<Invite> invites;

    private InviteController() {
        eventBus.register(this, UserLoggedInEvent.class, InvitationsUpdatedEvent.class, InviteResentEvent.class, InviteDeletedEvent.class);
    }

    public static InviteController getInstance() {
        return INSTANCE;
    }

    public List<Invite> getInvites() {
        return invites;
    }

    public void refreshInvites() {
        jobManager.addJob(new FetchMyInvitationsJob());
    }

    public void deleteInvite(Invite invite) {
        jobManager.addJob(new DeletePendingInviteJob(invite));
    }

    public void sendInvite(String id, Invite.Method method, String destination, String externalId) {
        jobManager.addJob(new ResendPendingInviteJob(id, method, destination, externalId));
    }

    public void onEvent(InvitationsUpdatedEvent event) {
        // A failed fetch keeps the previous list.
        if (event.isSuccessful()) {
            invites = event.getInvites();
        }
    }

    public void onEvent(UserLoggedInEvent event) {
        invites = null;
    }

    public void onEvent(InviteResentEvent event) {
        if (event.isInviteMissing() || invites == null) {
            return;
        }
        // The resent invite moves to the front in place of the entry with its id.
        Invite old = findById(event.getInvite().id);
        List<Invite> updated = new ArrayList<Invite>(invites);
        updated.remove(old);
        updated.add(0, event.getInvite());
        invites = updated;
        eventBus.post(new InvitationsUpdatedEvent(updated));
    }

    public void onEvent(InviteDeletedEvent event) {
        if (event.isInviteMissing() || invites == null) {
            return;
        }
        List<Invite> updated = new ArrayList<Invite>(invites);
        updated.remove(findById(event.getInvite().id));
        invites = updated;
        eventBus.post(new InvitationsUpdatedEvent(updated));
    }

    private Invite findById(String id) {
        for (Invite invite : invites) {
            if (invite.id.equals(id)) {
                return invite;
            }
        }
        return null;
    }
}
