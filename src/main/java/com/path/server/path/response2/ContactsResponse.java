/*
 * Parses a contacts reply that holds a list of contact entries and a map of users keyed by id. In
 * postProcess it drops invalid entries and copies each contact's state onto the matching user.
 * Parsing must finish before postProcess, since the link step reads both collections and does
 * nothing unless both were present.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ContactsResponse implements JsonSerializable, RequiresPostProcessing, Serializable {
    public Map<String, User> users;
    public List<Contact> contacts;
    public boolean notModified;
    public String cacheValidationCode;

    @Override
    public boolean parse(Parser jp) throws IOException {
        switch (jp.getName()) {
            case "contacts":
                contacts = jp.readObjectList(Contact.class);
                return true;
            case "users":
                users = jp.readObjectMap(User.class);
                return true;
            case "cache_validation_code":
                cacheValidationCode = jp.getString();
                return true;
            // Stored on parse, but unparse emits only "users" and "contacts", so this flag and the
            // validation code are not written back.
            case "not_modified":
                notModified = jp.getBoolean();
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("users", users)
                .writeField("contacts", contacts);
    }

    /**
     * Pruning comes before the loop, so only entries that survive ModelUtils pruning are linked.
     * Example: a contact {user_id "u1", state 2} with "u1" in users sets that user's contactState
     * to 2. A contact whose id has no user is skipped, and if two contacts share an id, the later
     * one's state wins.
     */
    @Override
    public void postProcess() {
        if (users != null && contacts != null) {
            ModelUtils.removeInvalid(contacts);
            ModelUtils.removeInvalidValues(users);
            for (Contact contact : contacts) {
                if (users.containsKey(contact.userId)) {
                    users.get(contact.userId).contactState = contact.state;
                }
            }
        }
    }


    public static class Contact implements JsonSerializable, DisableProguard, ValidateIncoming, Serializable {
        public String userId;
        public Integer state;

        /**
         * checkNotNull throws on a null argument, and the catch turns that into false, so a
         * contact is valid only when both userId and state are set.
         */
        @Override
        public boolean validate() {
            try {
                Preconditions.checkNotNull(userId);
                Preconditions.checkNotNull(state);
                return true;
            } catch (RuntimeException ex) {
                return false;
            }
        }

        @Override
        public boolean parse(Parser jp) {
            switch (jp.getName()) {
                case "user_id":
                    userId = jp.getString();
                    return true;
                case "state":
                    state = jp.getInt();
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("user_id", userId)
                    .writeField("state", state);
        }
    }
}
