package com.path.server.path.model;

import com.path.base.util.PhoneNumbers;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;
import com.path.common.exceptions.HashException;
import com.path.common.util.ContactHasher;
import com.path.common.util.guava.Lists;
import com.path.common.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Wire form of a Contact using snake_case keys; last name, emails and phones are hashed when a
 * hasher is available.
 */
public class Contact$PathJsonContact implements JsonSerializable {
    public String id;

    public String firstName;
    public String lastName;
    public List<String> phones;
    public List<String> emails;
    public List<String> ownerIds;

    public Contact$PathJsonContact() {
    }

    public Contact$PathJsonContact(Contact contact) throws HashException {
        this.id = contact.id;
        // First name is always sent as is, even when the other fields are hashed.
        this.firstName = contact.firstName;
        if (ContactHasher.isAvailable()) {
            if (contact.lastName != null) {
                this.lastName = ContactHasher.hashToBase64(contact.lastName);
            }
            // Lists stay null, not empty, when the contact has no values, so the JSON field is
            // left out.
            if (!contact.getEmails().isEmpty()) {
                this.emails = Lists.newArrayList();
                for (String el : contact.getEmails()) {
                    if (el != null) {
                        this.emails.add(ContactHasher.hashToBase64(el));
                    }
                }
            }
            if (!contact.getPhones().isEmpty()) {
                this.phones = Lists.newArrayList();
                for (String el : contact.getPhones()) {
                    if (el != null) {
                        // Phones are normalized to E.164 before hashing so every format of a
                        // number hashes the same; numbers that fail to normalize are dropped.
                        String hashBase64 = PhoneNumbers.normalizeToE164(el);
                        if (hashBase64 != null) {
                            this.phones.add(ContactHasher.hashToBase64(hashBase64));
                        }
                    }
                }
            }
        } else { // fall back to non-hashed values
            // The fallback sends raw values and skips phone normalization.
            Logger.warn("Unable to hash contact. Falling back to non-hashed values.");
            this.lastName = contact.lastName;
            if (!contact.getEmails().isEmpty()) {
                this.emails = Lists.newArrayList();
                for (String el : contact.getEmails()) {
                    if (el != null) {
                        this.emails.add(el);
                    }
                }
            }
            if (!contact.getPhones().isEmpty()) {
                this.phones = Lists.newArrayList();
                for (String el : contact.getPhones()) {
                    if (el != null) {
                        this.phones.add(el);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a Contact; hashed values, if any, come back still hashed.
     */
    public Contact fromJsonPathObject() {
        Contact contact = new Contact();
        contact.id = this.id;
        contact.firstName = this.firstName;
        contact.lastName = this.lastName;
        contact.ownerIds = this.ownerIds;

        if (this.emails != null) {
            for (String e : this.emails) {
                contact.addEmail(e);
            }
        }

        if (this.phones != null) {
            for (String p : this.phones) {
                contact.addPhone(p);
            }
        }

        if (this.firstName != null && this.lastName != null) {
            // Display name falls back in order: "first last", first, last, first email, first
            // phone; otherwise it stays null.
            contact.displayName = this.firstName + " " + this.lastName;
        } else if (this.firstName != null) {
            contact.displayName = firstName;
        } else if (this.lastName != null) {
            contact.displayName = lastName;
        } else if (this.emails != null && this.emails.size() > 0) {
            contact.displayName = this.emails.get(0);
        } else if (this.phones != null && this.phones.size() > 0) {
            contact.displayName = this.phones.get(0);
        }

        return contact;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
        case "client_id": this.id = parser.getString(); return true;
        case "first_name": this.firstName = parser.getString(); return true;
        case "last_name": this.lastName = parser.getString(); return true;
        case "phone_numbers": this.phones = parser.readStringList(); return true;
        case "email_addresses": this.emails = parser.readStringList(); return true;
        case "owner_ids": this.ownerIds = parser.readStringList(); return true;
        default: return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // id is written under client_id, the same key parse reads.
        unparser.writeField("last_name", this.lastName)
                .writeField("first_name", this.firstName)
                .writeField("owner_ids", this.ownerIds)
                .writeField("client_id", this.id)
                .writeField("phone_numbers", this.phones)
                .writeField("email_addresses", this.emails);
    }
}
