/*
 * Pairs a user with the contact record for that user, and in postProcess copies the contact's
 * state onto the user. Any failure there, whether a missing user or contact, a null contact user
 * id or ids that differ, is caught and recorded as valid = false instead of thrown, so callers
 * must check isValid after postProcess.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model2.User;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;

public class AddContactResponse implements JsonSerializable, RequiresPostProcessing, Serializable {

    public User user;
    public ContactsResponse.Contact contact;
    /**
     * Transient, so it is not kept through Java serialization and reads false until postProcess
     * runs again.
     */
    private transient boolean valid;

    @Override
    public void postProcess() {
        try {
            Preconditions.checkNotNull(user);
            Preconditions.checkNotNull(contact);

            if (!contact.userId.equals(user.getId())) {
                throw new RuntimeException();
            }

            user.contactState = contact.state;
            valid = true;
        } catch (Throwable e) {
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "user":
                user = parser.readObject(User.class);
                break;
            case "contact":
                contact = parser.readObject(ContactsResponse.Contact.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("user", user)
                .writeField("contact", contact);
    }
}
