/*
 * Handles the friend finder's row actions: inviting Twitter users, Google users and contacts, and
 * sending friend requests to Path users. Twitter and Google invites are queued as jobs at once,
 * flagged invited on the object and recorded in the user session. Contact invites first settle on
 * one email or phone. They then either queue an email job or run an SMS task that marks the
 * contact later. Each path ends by changing an item flag and calling notifyDataSetChanged on the
 * activity's adapter, so the rows redraw.
 */
package com.path.activities.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.DialogHelper;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.invites.SendFriendInviteJob;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.PathJsonInvites;
import com.path.server.path.model2.User;
import com.path.server.twitter.model.TwitterUser;
import com.path.views.FriendFinderItemListener;

import java.util.List;

public class InviteActionListener implements FriendFinderItemListener {
    final FriendFinderBaseActivity activity;

    protected InviteActionListener(FriendFinderBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void inviteTwitterUser(TwitterUser twitterUser) {
        if (twitterUser != null) {
            Logger.debug("twit- adding twitter invite job");
            Invite fromPerson = Invite.fromPerson(twitterUser);
            NormalJobManager.getInstance().addJob(new SendFriendInviteJob(new PathJsonInvites(fromPerson, null, null)));
            twitterUser.setRequestedOrInvited(true);
            UserSession.getInstance().addTwitterInvitee(twitterUser.getId());
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void inviteGoogleUser(GoogleUser googleUser) {
        if (googleUser != null) {
            Logger.debug("gmail- adding gmail invite job");
            Invite fromPerson = Invite.fromPerson(googleUser);
            NormalJobManager.getInstance().addJob(new SendFriendInviteJob(new PathJsonInvites(fromPerson, null, null)));
            googleUser.setRequestedOrInvited(true);
            UserSession.getInstance().addGmailInvitee(googleUser.email);
            activity.adapter.notifyDataSetChanged();
        }
    }

    private void sendInvite(Contact contact, Invite invite) {
        // Both SMS method values go through the SMS task, which marks the contact only on its
        // success callbacks. Any other method queues a job and marks the contact immediately,
        // before the job runs.
        boolean isSms = Invite.Method.sms.equals(invite.method) || Invite.Method.sms_native.equals(invite.method);
        if (isSms) {
            new ContactSmsInviteTask(this, activity, new PathJsonInvites(invite, null, null), true, contact).execute();
        } else {
            NormalJobManager.getInstance().addJob(new SendFriendInviteJob(new PathJsonInvites(invite, null, null)));
            markContactInvited(contact);
        }
    }

    void markContactInvited(Contact contact) {
        contact.setRequestedOrInvited(true);
        UserSession.getInstance().addContactInvitee(contact.id);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void inviteContact(Contact contact) {
        if (contact != null) {
            activity.pendingInvite = contact;
            Invite fromPerson = Invite.fromPerson(contact);
            // A contact with exactly one email and no phone is invited by email, and one with
            // exactly one phone and no email is invited by SMS. Every other mix, including one of
            // each or none at all, goes to the chooser dialog.
            if (contact.getEmails().size() == 1 && contact.getPhones().size() == 0) {
                fromPerson.method = Invite.Method.email;
                fromPerson.destination = contact.getEmails().get(0);
                sendInvite(contact, fromPerson);
            } else if (contact.getPhones().size() == 1 && contact.getEmails().size() == 0) {
                fromPerson.method = Invite.Method.sms;
                fromPerson.destination = contact.getPhones().get(0);
                sendInvite(contact, fromPerson);
            } else {
                // Several addresses: let the user pick one, emails listed before phones
                List emails = contact.getEmails();
                List phones = contact.getPhones();
                List destinations = Lists.newArrayList();
                destinations.addAll(emails);
                destinations.addAll(phones);
                String[] strArr = (String[]) destinations.toArray(new String[destinations.size()]);
                // size is the email count, which marks where phones start in the combined array.
                // With two emails and one phone, the array is e0, e1, p0 and size is 2.
                int size = emails.size();
                InviteActionListener inviteActionListener = this;
                Invite invite = fromPerson;
                Contact contact2 = contact;
                DialogHelper.showSafely(new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.invite_by_contacts_confirm_contact_field, new Object[]{contact.getFormattedFirstName()})).setNegativeButton(R.string.dialog_cancel, null).setItems(strArr, (dialogInterface, i) -> inviteActionListener.onContactMethodChosen(size, invite, strArr, contact2, dialogInterface, i)).create());
            }
        }
    }

    private void onContactMethodChosen(int size, Invite invite, String[] strArr, Contact contact, DialogInterface dialogInterface, int i) {
        DialogHelper.dismissSafely((Dialog) dialogInterface);
        // Indexes at or past the email count are phones. In the two-email, one-phone example,
        // choice 2 sends p0 by SMS, while choices 0 and 1 send email.
        if (i >= size) {
            invite.method = Invite.Method.sms;
        } else {
            invite.method = Invite.Method.email;
        }
        invite.destination = strArr[i];
        sendInvite(contact, invite);
    }

    @Override
    public void addFriend(User user) {
        InviteActionListener inviteActionListener = this;
        User user2 = user;
        // The friend request is sent first; marking the user as requested runs afterwards through
        // the UI thread.
        runAfterUserUpdate(user, () -> inviteActionListener.markUserRequested(user2));
    }

    private void markUserRequested(User user) {
        // Both the selected set and the outgoing-request flag change before the redraw, so the row
        // shows the new state.
        activity.addSelectedUsers(Lists.newArrayList(new User[]{user}));
        user.isOutgoingRequest = true;
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Sends the request through the friend controller, then runs the callback with runOnUiThread,
     * which runs it at once when already on the UI thread. A null callback is skipped.
     */
    protected void runAfterUserUpdate(User user, Runnable onCompletion) {
        FriendController.getInstance().sendFriendRequest(user);
        if (onCompletion != null) {
            activity.runOnUiThread(onCompletion);
        }
    }
}
