/*
 * Splits search results into server users and local contacts. parse reads the matched users from
 * the "users" map and the client ids under "non-users"; postProcess turns those ids into local
 * contacts through ContactsAccessor, chooses each contact's preferred method, checks both
 * collections and saves the matched users. createLocalInstance builds an instance straight from
 * local contacts, and removeContactTypes later strips one method type from notMatched.
 */
package com.path.server.path.response;

import com.path.base.util.ContactsAccessor;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SearchContactsResponse implements JsonSerializable, RequiresPostProcessing, Serializable {

    public Collection<User> matched;
    public Collection<Contact> notMatched;
    public List<String> notMatchedClientIds;

    @Override
    public void postProcess() {
        ContactsAccessor contactsAccessor = ContactsAccessor.getInstance();
        // With no "non-users" ids, or an empty list, no local contact is loaded.
        if (notMatchedClientIds != null && !notMatchedClientIds.isEmpty()) {
            this.notMatched = contactsAccessor.getContacts(ContactsAccessor.ContactFilter.ONLY_THESE_IDS, notMatchedClientIds);
        } else {
            // An empty list rather than null lets the loop run and lets the null check in validate
            // pass.
            this.notMatched = Lists.newArrayList();
        }
        for(Contact contact : this.notMatched) {
            ContactsAccessor.choosePreferredMethod(contact);
        }
        // checkNotNull throws when "users" was absent and matched is null, so saveAll below is
        // never reached in that case.
        validate();
        matched = UserModel.getInstance().saveAll(matched);
    }

    private void validate() {
        Preconditions.checkNotNull(notMatched);
        Preconditions.checkNotNull(matched);
        ModelUtils.removeInvalid(matched);
    }

    /**
     * notMatched is the given collection itself, not a copy, and matched starts empty so the null
     * checks in validate pass.
     */
    public static SearchContactsResponse createLocalInstance(Collection<Contact> contacts) {
        SearchContactsResponse scr = new SearchContactsResponse();
        scr.notMatched = contacts;
        scr.matched = Lists.newArrayList();
        return scr;
    }

    /**
     * Every contact in notMatched has methods of the given type removed. When removeMethod returns
     * true, its preferred method is cleared and chosen again, and a contact left with a null
     * preferred method is rejected and removed; every other contact stays.
     */
    public void removeContactTypes(final Contact.Type type) {
        // Accepts only methods whose type differs from the one being removed.
        final ModelUtils.Validator<Contact.Method> preferredTypeValidator = new ModelUtils.Validator<Contact.Method>() {
            @Override
            public boolean isValid(Contact.Method contact) {
                return !type.equals(contact.getType());
            }
        };

        ModelUtils.removeRejected(notMatched, new ModelUtils.Validator<Contact>() {
            @Override
            public boolean isValid(Contact modelContact) {
                boolean contactHasInvalidNumberAsPrefferedNumber = modelContact.removeMethod(preferredTypeValidator);
                if (contactHasInvalidNumberAsPrefferedNumber) {
                    modelContact.preferredMethod = null;
                    ContactsAccessor.choosePreferredMethod(modelContact);

                    if (modelContact.getPreferredMethod() == null) {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "users":
                // Only the map's values are kept; its keys are discarded.
                matched = parser.readObjectMap(User.class).values();
                break;
            case "non-users":
                notMatchedClientIds = parser.readStringList();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("non-users", notMatchedClientIds);
    }

    public List<String> getNotMatchedClientIds() {
        return notMatchedClientIds;
    }

    public void setNotMatchedClientIds(List<String> notMatchedClientIds) {
        this.notMatchedClientIds = notMatchedClientIds;
    }

    /**
     * Like parse, keeps only the map's values as matched.
     */
    public void setMatched(Map<String, User> matched) {
        this.matched = matched.values();
    }
}
