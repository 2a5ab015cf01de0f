/*
 * Turns the answers from an invite prompt into ContactAccessEvents on the default EventBus. Each
 * event carries the request code given at construction: an accept posts SYNC_ACCEPTED and a
 * decline posts SYNC_REFUSED.
 */
package com.path.base.controllers;

import com.path.base.dialog.InvitePromptListener;
import com.path.base.events.ContactAccessEvent;

class ContactAccessSyncListener implements InvitePromptListener {
    private final int requestCode;
    final ContactAccessController controller;

    protected ContactAccessSyncListener(ContactAccessController controller, int requestCode) {
        this.controller = controller;
        this.requestCode = requestCode;
    }

    @Override
    public void onPromptAccepted() {
        de.greenrobot.event.EventBus.getDefault().post(new ContactAccessEvent(ContactAccessController.ContactAccessAuthorizationType.SYNC_ACCEPTED, requestCode));
    }

    @Override
    public void onPromptDeclined() {
        de.greenrobot.event.EventBus.getDefault().post(new ContactAccessEvent(ContactAccessController.ContactAccessAuthorizationType.SYNC_REFUSED, requestCode));
    }
}
