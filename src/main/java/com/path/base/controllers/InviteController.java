/*
 * Keeps an in-memory list of invites in sync with event-bus traffic and reports invite analytics.
 * The constructor registers the instance for four event types, so events reach it as soon as it is
 * built. A successful InvitationsUpdatedEvent installs the list and a login clears it. Resend and
 * delete events edit that list in place, then post a new InvitationsUpdatedEvent carrying the same
 * list object. trackInvites sits outside this event flow and needs analyticsReporter to be
 * injected first.
 */
package com.path.base.controllers;

import com.path.base.events.invites.InvitationsUpdatedEvent;
import com.path.base.events.invites.InviteDeletedEvent;
import com.path.base.events.invites.InviteResentEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.jobs.JobManager;
import com.path.base.util.AnalyticsReporter;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.PathJsonInvites;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InviteController extends BaseController
{
    private final EventBus eventBus;
    private final JobManager jobManager;

    /**
     * This field is set by member injection after construction, not by the constructor.
     */
    @Inject
    AnalyticsReporter analyticsReporter;

    /**
     * Null until a successful InvitationsUpdatedEvent arrives and again after login; the resend
     * and delete handlers do nothing while it is null.
     */
    List<Invite> invites;

    @Inject
    public InviteController(EventBus eventBus, JobManager jobManager) {
        this.jobManager = jobManager;
        this.eventBus = eventBus;
        eventBus.register(this, UserLoggedInEvent.class, InvitationsUpdatedEvent.class, InviteResentEvent.class, InviteDeletedEvent.class);
    }

    private void clearInvites() {
        invites = null;
    }
    public void onEvent(final InvitationsUpdatedEvent event) {
        if (event.isSuccessful()) {
            invites = event.getInvitations();
        }
    }

    public void onEvent(final UserLoggedInEvent event) {
        clearInvites();
    }

    public void onEvent(InviteResentEvent event) {
        if (invites == null) {
            return;
        }
        Invite toBeRemoved = null;
        if(event.getInvite() != null) {
            for(Invite  invite : invites) {
                // Matching is by id through equals, so every stored invite needs a non-null id.
                if(invite.id.equals(event.getInvite().id)) {
                    toBeRemoved = invite;
                    break;
                }
            }
        }
        // The resent invite is placed first, and then the old entry found by id is removed; when
        // nothing matched, toBeRemoved is still null.
        invites.add(0,event.getInvite());
        invites.remove(toBeRemoved);
        eventBus.post(new InvitationsUpdatedEvent(invites));
    }

    public void onEvent(InviteDeletedEvent event){
        if (invites == null) {
            return;
        }
        Invite toBeRemoved = null;
        if(event.getInvite() != null) {
            for(Invite  invite : invites) {
                if(invite.id.equals(event.getInvite().id)) {
                    toBeRemoved = invite;
                    break;
                }
            }
        }
        // With no id match, toBeRemoved is null, and the list is reposted anyway.
        invites.remove(toBeRemoved);
        eventBus.post(new InvitationsUpdatedEvent(invites));
    }

    public void trackInvites(PathJsonInvites invites){
        if(invites!=null){
            for(Invite.PathJsonInvite invite:invites.recipients) {
                // One tracking call is made per recipient, tagged with that recipient's method.
                analyticsReporter.track(AnalyticsReporter.Event.PeopleInvitePressed, "method", invite.method);
            }
        }

    }
}
