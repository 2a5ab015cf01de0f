/*
 * Splits the contacts on the device into family and friends by running FamilyContactMatcher on
 * each contact's display, first and last names. Instances are built only through fetch, which
 * loads all contacts with the ALL filter and fills both lists once.
 */
package com.path.server.path.response2;

import com.path.base.util.ContactsAccessor;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;
import com.path.util.FamilyContactMatcher;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class FamilyFriendsLocal implements Serializable {

    private final List<Contact> family = Lists.newArrayList();
    private final List<Contact> friends = Lists.newArrayList();

    private FamilyFriendsLocal() {}

    public static FamilyFriendsLocal fetch() {
        FamilyFriendsLocal result = new FamilyFriendsLocal();
        result.populate(ContactsAccessor.getInstance().getContacts(ContactsAccessor.ContactFilter.ALL, null));
        return result;
    }

    public List<Contact> getFamily() {
        return family;
    }

    public List<Contact> getFriends() {
        return friends;
    }

    /**
     * Each contact gets its preferred method chosen before it is matched, and each lands in
     * exactly one list. The matcher instance is cleared only after every contact has been checked.
     */
    private void populate(Collection<Contact> contacts) {
        FamilyContactMatcher matcher = FamilyContactMatcher.getInstance();
        for (Contact contact : contacts) {
            ContactsAccessor.choosePreferredMethod(contact);
            if (matcher.matches(contact.getDisplayName(), contact.getFirstName(), contact.getLastName())) {
                family.add(contact);
            } else {
                friends.add(contact);
            }
        }
        FamilyContactMatcher.clearInstance();
    }

}
