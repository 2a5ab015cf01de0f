/*
 * Sends one contact's invite through the shared invite-sending task and reports the outcome to the
 * invite listener. Each success path marks the contact invited on the listener and reports the
 * request to the invitation controller. The success paths are opening the native SMS app and
 * having no recipient that needs it. A failure only posts an error dialog event and leaves the
 * contact unmarked.
 */
package com.path.activities.share;

import android.app.Activity;
import android.content.Intent;

import com.path.R;
import com.path.base.controllers.InvitationController;
import com.path.base.events.error.ErrorEvent;
import com.path.base.util.SendInvitesTask;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.PathJsonInvites;

import de.greenrobot.event.EventBus;

class ContactSmsInviteTask extends SendInvitesTask {
    final InviteActionListener parentListener;
    final Contact contact;

    ContactSmsInviteTask(InviteActionListener parentListener, Activity activity, PathJsonInvites invites, boolean showNativeSmsDialogOnErrors, Contact contact) {
        super(activity, invites, showNativeSmsDialogOnErrors);
        this.parentListener = parentListener;
        this.contact = contact;
    }

    @Override
    protected void onFailure(Throwable throwable) {
        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.error_generic_title, R.string.error_unable_to_send_invitation_via_sms));
    }

    @Override
    protected void onNoNativeSmsRecipients() {
        parentListener.markContactInvited(contact);
        InvitationController.getInstance().reportInvitesSent(invitesRequest);
    }

    @Override
    protected void startSmsIntent(Activity activity, Intent intent) {
        // Marking happens before the SMS app starts, so the row shows the contact as invited
        // whatever the user then does in that app.
        parentListener.markContactInvited(contact);
        activity.startActivity(intent);
        InvitationController.getInstance().reportInvitesSent(invitesRequest);
    }

    @Override
    protected void onNoRecipients() {
        parentListener.markContactInvited(contact);
        InvitationController.getInstance().reportInvitesSent(invitesRequest);
    }

}
