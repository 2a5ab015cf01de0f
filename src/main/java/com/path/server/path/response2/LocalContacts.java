/*
 * Collects every contact on the device into one list. The only way to build an instance is fetch:
 * it asks ContactsAccessor for all contacts, settles each contact's preferred method, and then
 * stores the contact. getLocalContacts returns that same internal list, not a copy.
 */
package com.path.server.path.response2;

import com.path.base.util.ContactsAccessor;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class LocalContacts implements Serializable {
    private final List<Contact> localContacts = Lists.newArrayList();

    /**
     * Private, so the list is only ever filled through fetch.
     */
    private LocalContacts() {
    }

    public static LocalContacts fetch() {
        LocalContacts localContacts = new LocalContacts();
        // ContactFilter.ALL is passed with null as the second argument to request every contact.
        localContacts.populate(ContactsAccessor.getInstance().getContacts(ContactsAccessor.ContactFilter.ALL, null));
        return localContacts;
    }

    public List<Contact> getLocalContacts() {
        return localContacts;
    }

    private void populate(final Collection<Contact> idContactsMap) {
        for (Contact contact : idContactsMap) {
            // Runs before the contact is added, so every stored contact already has its preferred
            // method chosen.
            ContactsAccessor.choosePreferredMethod(contact);
            localContacts.add(contact);
        }
    }
}
