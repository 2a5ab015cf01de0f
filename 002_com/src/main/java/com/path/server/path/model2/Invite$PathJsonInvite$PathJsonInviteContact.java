package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Contact$Method;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Contact in outgoing invite form: names plus flat lists of email and phone values.
 */
public class Invite$PathJsonInvite$PathJsonInviteContact implements JsonSerializable, DisableProguard, Serializable {
    private static final long serialVersionUID = 1L;

    public Invite$PathJsonInvite$PathJsonInviteContact() {}

    /**
     * Email and phone lists stay null when the contact has none of that kind, so they are written
     * as null, not as empty lists.
     */
    public Invite$PathJsonInvite$PathJsonInviteContact(Contact contact) {
        firstName = contact.getFirstName();
        lastName = contact.getLastName();
        for(Contact$Method method : contact.getMethods()) {
            // Method types other than EMAIL and PHONE are dropped.
            switch(method.getType()) {
                case EMAIL:
                    if(emails == null) {
                        emails = Lists.newArrayList();
                    }
                    emails.add(method.getValue());
                    break;
                case PHONE:
                    if(phones == null) {
                        phones = Lists.newArrayList();
                    }
                    phones.add(method.getValue());
                    break;
            }
        }
    }

    public String firstName;
    public String lastName;
    public List<String> emails;
    public List<String> phones;

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch(parser.getName()) {
            case "last_name":
                lastName = parser.getString();
                return true;
            case "first_name":
                firstName = parser.getString();
                return true;
            case "phone_numbers":
                // Phones and emails are replaced wholesale on parse, not appended to.
                phones = parser.readStringList();
                return true;
            case "email_addresses":
                emails = parser.readStringList();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("last_name",lastName)
                .writeField("first_name",firstName)
                .writeField("phone_numbers",phones)
                .writeField("email_addresses",emails);
    }
}
