package com.path.util;

import com.path.server.path.model.Contact;

/**
 * Name parts read from a structured name row.
 */
class ContactsAccessor$Name {
        public String firstName;
        public String lastName;
        public String displayName;

        public Contact toContact(String contactId) {
            return new Contact().
                    withFirstName(firstName).
                    withLastName(lastName).
                    withDisplayName(displayName).
                    withId(contactId);
        }
}
