/*
 * Loads contacts that have an email or phone as a background task and copies them into the
 * popover's shared matcher list. The result replaces the list's previous contents before the
 * popover is told that contacts are loaded. On failure the list is only emptied, and no load
 * callback runs.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.base.task.UserFragmentTask;
import com.path.base.util.ContactSearchMatcher;
import com.path.base.util.ContactsAccessor;

import java.util.Collection;

class ContactsLoadTask extends UserFragmentTask<Collection<ContactSearchMatcher>> {
    final SkinnyInvitePopover popover;

    ContactsLoadTask(SkinnyInvitePopover popover, Activity activity) {
        super(activity);
        this.popover = popover;
    }

    @Override
    public Collection<ContactSearchMatcher> call() {
        return loadContacts();
    }

    public Collection<ContactSearchMatcher> loadContacts() {
        return ContactsAccessor.getInstance().getEmailOrPhoneContacts();
    }

    @Override
    protected void deliverResult(Collection<ContactSearchMatcher> result) {
        applyContacts(result);
    }

    /**
     * Clearing first keeps repeated loads from duplicating entries.
     */
    protected void applyContacts(Collection<ContactSearchMatcher> collection) {
        popover.contactMatchers.clear();
        popover.contactMatchers.addAll(collection);
        popover.onContactsLoaded();
    }

    @Override
    protected void onFailure(Throwable e) {
        popover.contactMatchers.clear();
    }

}
