/*
 * Loads phone-only contact summaries and hands them to an AddContactCard. call runs queryContacts;
 * onSuccess then replaces the card's contactItems with the result and calls ensureContactsLoaded,
 * while onFailure only empties that list. PhoneSearchTask later reads the same contactItems list.
 */
package com.path.talk.fragments;

import android.support.v4.app.Fragment;

import com.path.base.util.ContactSearchMatcher;
import com.path.base.util.ContactsAccessor;

import java.util.Collection;

class ContactsLoadTask extends com.path.base.task.UserFragmentTask<Collection<ContactSearchMatcher>> {

    final AddContactCard card;

    @Override
    public Collection<ContactSearchMatcher> call() {
        return queryContacts();
    }

    public ContactsLoadTask(AddContactCard card, Fragment taskFragment) {
        super(taskFragment);
        this.card = card;
    }

    @Override
    protected void onSuccess(Collection<ContactSearchMatcher> contacts) {
        // Clearing before adding makes a repeated load replace the list instead of appending
        // duplicate matchers.
        card.contactItems.clear();
        card.contactItems.addAll(contacts);
        card.ensureContactsLoaded();
    }

    @Override
    protected void onFailure(Throwable error) {
        card.contactItems.clear();
    }

    public Collection<ContactSearchMatcher> queryContacts() {
        return ContactsAccessor.getInstance().loadContactSummaries(ContactsAccessor.ContactFilter.PHONE_ONLY);
    }
}
