/*
 * Sends the popover's invites through the shared invite-sending task and maps each outcome onto
 * the popover's state. Every success path sets SENT and reports the request to the invitation
 * controller. Any failure sets SERVER_ERROR and reports nothing.
 */
package com.path.activities.share;

import android.app.Activity;
import android.content.Intent;

import com.path.base.controllers.InvitationController;
import com.path.base.util.SendInvitesTask;
import com.path.server.path.model2.PathJsonInvites;

class SkinnyInviteTask extends SendInvitesTask {
    final SkinnyInvitePopover popover;

    SkinnyInviteTask(SkinnyInvitePopover popover, Activity activity, PathJsonInvites invites, boolean showNativeSmsDialogOnErrors) {
        super(activity, invites, showNativeSmsDialogOnErrors);
        this.popover = popover;
    }

    @Override
    protected void onFailure(Throwable throwable) {
        popover.changeState(SkinnyInvitePopover.InviteState.SERVER_ERROR);
    }

    @Override
    protected void onNoNativeSmsRecipients() {
        popover.changeState(SkinnyInvitePopover.InviteState.SENT);
        InvitationController.getInstance().reportInvitesSent(invitesRequest);
    }

    @Override
    protected void startSmsIntent(Activity activity, Intent intent) {
        // The state becomes SENT as soon as the SMS app is launched, whatever the user then does
        // there.
        popover.changeState(SkinnyInvitePopover.InviteState.SENT);
        activity.startActivity(intent);
        InvitationController.getInstance().reportInvitesSent(invitesRequest);
    }

    @Override
    protected void onNoRecipients() {
        popover.changeState(SkinnyInvitePopover.InviteState.SENT);
        InvitationController.getInstance().reportInvitesSent(invitesRequest);
    }

}
