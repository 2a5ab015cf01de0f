/*
 * Models an address-book contact, built through chained with/add calls. Each phone or email is
 * stored as a labelled Method, and the emails and phones lists are caches rebuilt from those
 * methods after any change clears them. Full, lowercase and spanned names are also computed on
 * first use and then kept. The class reads and writes its own JSON fields, and converts to and
 * from PathJsonContact, the snake_case wire form. That wire form hashes the last name, the emails
 * and the E.164 phone numbers when ContactHasher is available.
 */
package com.path.server.path.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;

import com.path.R;
import com.path.base.App;
import com.path.base.util.ModelUtils;
import com.path.base.util.PersonUtil;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.exceptions.HashException;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import com.path.base.util.PhoneNumbers;
import com.path.base.util.json.JsonSerializable;
import com.path.common.util.ContactHasher;
import com.path.common.util.Logger;
import com.path.server.path.model2.Invite;

/**
 * Class representing a local contact
 */
public class Contact implements Person, Serializable, Comparable<Contact> {
    private static final long serialVersionUID = 1L;

    public String id;

    public String firstName;
    public String lastName;
    public String fullName;
    /**
     * Filled by getLowercaseFullName on first use and not cleared when the names change.
     */
    public String lowercaseFullName;
    public String displayName;
    public List<String> phones;
    public List<String> emails;
    /**
     * Transient, so Java serialization drops it; only withPhotoUri sets it.
     */
    private transient Uri photoUri;
    /**
     * Built on first call to getSpannedFullName from firstName and lastName.
     */
    private transient Spanned spannedFullName = null;

    public boolean isInvited;

    public boolean isStarred;

    /**
     * The list of record for phones and emails; the emails and phones fields are caches derived
     * from it.
     */
    public final List<Contact.Method> methods = Lists.newArrayList();
    public Contact.Method preferredMethod;

    public int numTimesContacted;
    public long lastTimeContacted;

    /**
     * Set only by parse or its setter; nothing in this class derives it.
     */
    public List<String> normalizedPhones;

    /**
     * New contacts count as address-book entries unless parse or a setter changes this.
     */
    public Person.Network network = Person.Network.address;

    public List<String> ownerIds;

    @Override
    public Person.Network getPrimaryNetwork() {
        return network;
    }

    public void setPrimaryNetwork(Person.Network primaryNetwork) {
        this.network = primaryNetwork;
    }

    @Override
    public String getPrimaryNetworkPersonId() {
        return id;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getPhotoUrl() {
        return photoUri == null ? null : photoUri.toString();
    }

    @Override
    public String getFullName() {
        // Cached once, so later changes to firstName or lastName do not update it.
        if (fullName == null) {
            //compute if not already done so
            fullName = User.createFullName(getFirstName(), getLastName());
        }
        return fullName;
    }

    @Override
    public Spanned getSpannedFullName() {
        if (spannedFullName == null) {
            spannedFullName = PersonUtil.buildDisplayName(firstName, lastName);
        }

        return spannedFullName;
    }

    public String getLowercaseFullName() {
        if(this.lowercaseFullName == null) {
            // Lowercases with the device's default locale. It goes through getFullName, so that
            // cache gets filled as well.
            this.lowercaseFullName = getFullName().toLowerCase(Locale.getDefault());
        }
        return this.lowercaseFullName;
    }

    public static Contact fromUser(User user) {
        // Copies only the names and id; photo and methods are not carried over.
        return new Contact().withFirstName(user.getFirstName()).withLastName(user.getLastName()).withId(user.getId());
    }

    @Override
    public boolean isRequestedOrInvited() {
        return isInvited;
    }

    @Override
    public void setRequestedOrInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }

    public boolean removeMethod(ModelUtils.Validator<Contact.Method> methodValidator) {
        int size = methods.size();
        ModelUtils.removeRejected(methods, methodValidator);
        if (methods.size() != size) {
            // Caches are cleared only when something was removed, so the next getEmails or
            // getPhones call rebuilds from the remaining methods.
            emails = null;
            phones = null;
        }
        return methods.size() != size;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        // Returns false for names it does not know. Emails, phones and photoUri are not read back,
        // although unparse writes them.
        switch (parser.getName()) {
            case "id": this.id = parser.getString(); return true;
            case "normalizedPhones" : this.normalizedPhones = parser.readStringList(); return true;
            case "lastName": this.lastName = parser.getString(); return true;
            case "lowercaseFullName" : this.lowercaseFullName = parser.getString(); return true;
            case "fullName" : this.fullName = parser.getString();  return true;
            case "firstName": this.firstName = parser.getString(); return true;
            case "displayName": this.displayName = parser.getString(); return true;
            case "invited": this.isInvited = parser.getBoolean(); return true;
            case "network": this.network = parser.getEnum(Person.Network.class); return true;
            case "ownerIds": this.ownerIds = parser.readStringList(); return true;
            default: return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes several derived values, and computing them fills the name and list caches as a
        // side effect.
        unparser.writeField("id", this.id)
                .writeField("normalizedPhones", this.normalizedPhones)
                .writeField("spannedFullName", getSpannedFullName())
                .writeField("lowercaseFullName", getLowercaseFullName())
                .writeField("fullName", getFullName())
                .writeField("photoUri", this.photoUri)
                .writeField("emails", this.getEmails())
                .writeField("invited", this.isInvited)
                .writeField("network", this.network)
                .writeField("ownerIds", this.ownerIds)
                .writeField("phones", this.getPhones());
    }

    /**
     * Returns the JSON form of this contact, with its fields hashed when a hasher is available.
     *
     * @throws HashException
     */
    public Contact.PathJsonContact toJsonablePath2Object() throws HashException {
        // Hashing happens in the PathJsonContact constructor and can throw HashException from
        // there.
        return new Contact.PathJsonContact(this);
    }

    public Contact withId(String id) {
        this.id = id;
        return this;
    }

    public Contact withPhotoUri(long contactId) {
        // Appends the contact row id to the contacts content URI.
        photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return this;
    }

    public Contact addEmail(String value) {
        return addMethod(Contact.Label.OTHER, Contact.Type.EMAIL, value);
    }

    public Contact addPhone(String value) {
        return addMethod(Contact.Label.OTHER, Contact.Type.PHONE, value);
    }

    /**
     * Clears only the cache for the added type, so the next getter includes the new value while
     * the other cache stays valid.
     */
    public Contact addMethod(Contact.Label label, Contact.Type type, String value) {
        switch(type) {
            case EMAIL:
                emails = null;
                break;
            case PHONE:
                phones = null;
                break;
        }
        methods.add(new Contact.Method(label, type, value));
        return this;
    }

    public Contact withDisplayName(String name) {
        this.displayName = name;
        return this;
    }

    public Contact withLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public Contact withFirstName(String name) {
        this.firstName = name;
        return this;
    }

    public Contact withPreferredMethod(Contact.Method method) {
        this.preferredMethod = method;
        return this;
    }

    public String getDisplayName() {
        // Falls back to the friend_no_name string resource, so callers never see a null
        // displayName here.
        return displayName == null ? App.getInstance().getString(R.string.friend_no_name) : displayName;
    }

    public String getFormattedFirstName() {
        // When both names are null, the display name is trimmed, runs of whitespace are collapsed,
        // and the first word is taken: "  Ann   Lee Smith" gives "Ann". Otherwise firstName is
        // returned even if it is null.
        return  (firstName == null && lastName == null)
                ? this.getDisplayName().trim().replaceAll("\\s+", " ").split(" ", 2)[0]
                : firstName;
    }

    public String getFormattedLastName() {
        if (firstName == null && lastName == null) {
            // The split limit of 2 keeps the rest of the name together, so "Ann Lee Smith" gives
            // "Lee Smith" and a single word gives null.
            String[] nameArr = this.getDisplayName().trim().replaceAll("\\s+", " ").split(" ", 2);
            return (nameArr.length > 1) ? nameArr[1] : null;
        } else {
            return lastName;
        }
    }

    public List<Contact.Method> getMethods() {
        // Returns the live list, so adding to it directly skips the cache clearing done by
        // addMethod.
        return methods;
    }

    public Contact.Method getPreferredMethod() {
        return preferredMethod;
    }

    public List<String> getEmails() {
        // Rebuilt in method order, keeping duplicates; an empty list rather than null when there
        // are no emails.
        if (emails == null) {
            List<String> addresses = Lists.newArrayList();
            for (Contact.Method method : methods) {
                if (method.getType() == Contact.Type.EMAIL) {
                    addresses.add(method.getValue());
                }
            }
            emails = addresses;
        }
        return emails;
    }

    public List<String> getPhones() {
        if (phones == null) {
            List<String> addresses = Lists.newArrayList();
            for (Contact.Method method : methods) {
                if (method.getType() == Contact.Type.PHONE) {
                    addresses.add(method.getValue());
                }
            }
            phones = addresses;
        }
        return phones;
    }

    @Override
    public int compareTo(Contact contact) {
        // Case-insensitive order by display name using the default locale; the argument must not
        // be null.
        return this.getDisplayName().toLowerCase(Locale.getDefault())
                .compareTo(contact.getDisplayName().toLowerCase(Locale.getDefault()));
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

/**
 * Kind of a contact method; addEmail and addPhone always use OTHER.
 */
public enum Label implements Serializable {
    HOME,
    MOBILE,
    WORK,
    OTHER;

    private static final long serialVersionUID = 1L;

}

/**
 * An immutable label, type and value triple for one phone number or email address.
 */
public static class Method implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Contact.Label label;
    private final Contact.Type type;
    private final String value;

    public Method(Contact.Label label, Contact.Type type, String value) {
        this.label = label;
        this.type = type;
        this.value = value;
    }

    public Contact.Label getLabel() {
        return label;
    }

    public Contact.Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

/**
 * The wire form of a contact with snake_case keys; it may hold hashed values, depending on how it
 * was built.
 */
public static class PathJsonContact implements JsonSerializable {
    public String id;

    public String firstName;
    public String lastName;
    public List<String> phones;
    public List<String> emails;
    public List<String> ownerIds;

    public PathJsonContact() {
    }

    /**
     * The id and firstName are copied as they are, and ownerIds is not copied. The email and phone
     * lists stay null when the contact has none.
     */
    public PathJsonContact(Contact contact) throws HashException {
        this.id = contact.id;
        this.firstName = contact.firstName;
        if (ContactHasher.isAvailable()) {
            // Only the last name is hashed; the first name is always sent plain.
            if (contact.lastName != null) {
                this.lastName = ContactHasher.hashToBase64(contact.lastName);
            }
            if (!contact.getEmails().isEmpty()) {
                this.emails = Lists.newArrayList();
                for (String el : contact.getEmails()) {
                    // Null entries are skipped, so the hashed list can be shorter than the source.
                    if (el != null) {
                        this.emails.add(ContactHasher.hashToBase64(el));
                    }
                }
            }
            if (!contact.getPhones().isEmpty()) {
                this.phones = Lists.newArrayList();
                for (String el : contact.getPhones()) {
                    if (el != null) {
                        // The number is normalized to E.164 before hashing, and numbers that
                        // normalize to null are dropped; despite its name, this variable holds the
                        // unhashed number.
                        String hashBase64 = PhoneNumbers.normalizeToE164(el);
                        if (hashBase64 != null) {
                            this.phones.add(ContactHasher.hashToBase64(hashBase64));
                        }
                    }
                }
            }
        } else { // fall back to non-hashed values
            // The fallback sends raw values, and phones are not normalized here.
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
     * Rebuilds a Contact with every value added as an OTHER method; those values may be hashes if
     * this object came from the hashing constructor.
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

        // Display name priority is "first last", then first, then last, then the first email, then
        // the first phone. If none apply it stays null, so getDisplayName falls back to the
        // resource string.
        if (this.firstName != null && this.lastName != null) {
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
        // Uses the same snake_case keys that parse reads, so a round trip keeps all six fields.
        unparser.writeField("last_name", this.lastName)
                .writeField("first_name", this.firstName)
                .writeField("owner_ids", this.ownerIds)
                .writeField("client_id", this.id)
                .writeField("phone_numbers", this.phones)
                .writeField("email_addresses", this.emails);
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public List<String> getOwnerIds() {
        return ownerIds;
    }

    public void setOwnerIds(List<String> ownerIds) {
        this.ownerIds = ownerIds;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }
}

/**
 * Maps each contact method type to the invite channel: EMAIL to email and PHONE to sms.
 */
public enum Type implements Serializable {
    EMAIL(Invite.Method.email),
    PHONE(Invite.Method.sms);

    private static final long serialVersionUID = 1L;
    private Invite.Method inviteMethod;

    Type(Invite.Method inviteMethod) {
        this.inviteMethod = inviteMethod;
    }

    public Invite.Method getInviteMethod() {
        return inviteMethod;
    }
}

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        // Does not clear lowercaseFullName, so a value already computed stays as it was.
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isInvited() {
        return isInvited;
    }

    /**
     * Does not clear the cached fullName or spannedFullName.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLowercaseFullName(String lowercaseFullName) {
        this.lowercaseFullName = lowercaseFullName;
    }

    public Person.Network getNetwork() {
        return network;
    }

    public void setNetwork(Person.Network network) {
        this.network = network;
    }

    public List<String> getNormalizedPhones() {
        return normalizedPhones;
    }

    public void setNormalizedPhones(List<String> normalizedPhones) {
        this.normalizedPhones = normalizedPhones;
    }

    public List<String> getOwnerIds() {
        return ownerIds;
    }

    public void setOwnerIds(List<String> ownerIds) {
        this.ownerIds = ownerIds;
    }

    /**
     * Null unless withPhotoUri was called on this instance.
     */
    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setInvited(boolean invited) {
        this.isInvited = invited;
    }
}
