/*
 * After the invite prompt, loads contacts on the contacts share screen: with true when the prompt
 * is accepted, false when it is declined.
 */
package com.path.activities.share;

import com.path.base.dialog.InvitePromptListener;

class ShareByContactsListener implements InvitePromptListener {
    final ShareByContactsActivity activity;

    ShareByContactsListener(ShareByContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPromptAccepted() {
        activity.loadContacts(true);
    }

    @Override
    public void onPromptDeclined() {
        activity.loadContacts(false);
    }
}
