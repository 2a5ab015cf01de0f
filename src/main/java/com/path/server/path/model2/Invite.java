/*
 * Models an invitation as JSON: parse maps snake_case keys into fields, unparse writes the same
 * keys back, and timestamps travel as fractional seconds since the epoch but are held as
 * millisecond Dates. validate rejects an invite whose method is missing or unknown, or an
 * sms_native invite with no message. postProcess sets the contact's network to match the method.
 * fromPerson builds an invite from a Person's primary network. toJsonablePath2Object gives a
 * reduced PathJsonInvite whose contact is flattened to names, email addresses and phone numbers.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import com.path.common.util.guava.Lists;

public class Invite implements JsonSerializable, DisableProguard, ValidateIncoming, RequiresPostProcessing, Serializable {

    /**
     * Becomes unknown when parsed from an unrecognized name; validate rejects both null and
     * unknown.
     */
    public Invite.Method method;
    public String id;
    /**
     * Required, and checked by validate, only when method is sms_native.
     */
    public String smsNativeMessage;

    public String destination;
    public Invite.State state;
    public List<Invite.History> history;

    public String apprequestId;
    public String errorMessage;
    /**
     * Held in milliseconds; parse and unparse convert to and from seconds with a fractional part.
     */
    public Date updated;

    /**
     * For facebook, twitter and google, the method is facebook_apprequest, twitter_dm or email,
     * and both id and destination are the network person id. The contact is a new Contact holding
     * only the network and the names. For address, the person itself is used as the contact, and
     * method and destination stay null, so validate fails until a method is set. Any other network
     * returns null, and a null network throws NullPointerException from the switch.
     */
    public static Invite fromPerson(Person person) {
        Invite invite;
        switch(person.getPrimaryNetwork()) {
            case facebook:
                invite = new Invite();
                invite.method = Invite.Method.facebook_apprequest;
                invite.id = person.getPrimaryNetworkPersonId();
                invite.destination = person.getPrimaryNetworkPersonId();
                invite.contact = new Contact();
                invite.contact.setPrimaryNetwork(Person.Network.facebook);
                invite.contact.firstName = person.getFirstName();
                invite.contact.lastName = person.getLastName();
                break;
            case twitter:
                invite = new Invite();
                invite.method = Invite.Method.twitter_dm;
                invite.id = person.getPrimaryNetworkPersonId();
                invite.destination = person.getPrimaryNetworkPersonId();
                invite.contact = new Contact();
                invite.contact.setPrimaryNetwork(Person.Network.twitter);
                invite.contact.firstName = person.getFirstName();
                invite.contact.lastName = person.getLastName();
                break;
            case google:
                invite = new Invite();
                invite.method = Invite.Method.email;
                invite.id = person.getPrimaryNetworkPersonId();
                invite.destination = person.getPrimaryNetworkPersonId();
                invite.contact = new Contact();
                invite.contact.setPrimaryNetwork(Person.Network.google);
                invite.contact.firstName = person.getFirstName();
                invite.contact.lastName = person.getLastName();
                break;
            case address:
                invite = new Invite();
                // An address person must be a Contact instance, or this cast throws
                // ClassCastException.
                invite.contact = (Contact) person;
                invite.id = person.getPrimaryNetworkPersonId();
                break;
            default:
                invite = null;
                break;
        }
        return invite;
    }

    /**
     * Runs only when both contact and method are set. Both facebook methods map to the facebook
     * network and twitter_dm maps to twitter. email, sms and sms_native leave the contact's
     * network as it was.
     */
    @Override
    public void postProcess() {
        if(contact != null && method != null) {
            if(method == Invite.Method.facebook_apprequest || method == Invite.Method.facebook_xmpp) {
                contact.setPrimaryNetwork(Person.Network.facebook);
            } else if(method == Invite.Method.twitter_dm) {
                contact.setPrimaryNetwork(Person.Network.twitter);
            }
        }
    }

    @Override
    public boolean validate() {
        // Each RuntimeException thrown here only jumps to the catch, so it acts as return false.
        // For example, email with a null smsNativeMessage passes, while sms_native with a null
        // message fails.
        try {
            if(method == null || method == Invite.Method.unknown) {
                throw new RuntimeException();
            }

            if(method == Invite.Method.sms_native && smsNativeMessage == null) {
                throw new RuntimeException();
            }
        } catch(RuntimeException r) {
            return false;
        }
        return true;
    }

    /**
     * Set by parse from a Contact.PathJsonContact, by setContact, or by fromPerson; postProcess
     * and toJsonablePath2Object read it.
     */
    public Contact contact;

    /**
     * Returns true when the key was consumed into a field, and false for any key not listed,
     * leaving that key to the Parser.
     */
    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "history":
                history = parser.readObjectList(Invite.History.class);
                return true;
            case "id":
                id = parser.getString();
                return true;
            // For example, 1400000000.25 seconds times 1000 floors to 1400000000250 ms.
            case "updated":
                // sent as seconds since the epoch
                updated = new Date((long)Math.floor(parser.getDouble() * 1000.0));
                return true;
            case "error_message":
                errorMessage = parser.getString();
                return true;
            case "state":
                // unknown is passed as the fallback value, so an unrecognized name does not leave
                // the field null.
                state = parser.getEnum(Invite.State.unknown);
                return true;
            case "sms_native_message":
                smsNativeMessage = parser.getString();
                return true;
            case "method":
                method = parser.getEnum(Invite.Method.unknown);
                return true;
            case "apprequest_id":
                apprequestId = parser.getString();
                return true;
            case "contact":
                // Arrives in the PathJsonContact form and is converted to a Contact; unparse
                // writes the Contact object itself.
                contact = parser.readObject(Contact.PathJsonContact.class).fromJsonPathObject();
                return true;
            case "destination":
                destination = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the keys that parse reads. updated is turned back into seconds, so 1500 ms
        // becomes 1.5, and a null Date writes null.
        unparser.writeField("history",history)
                .writeField("id",id)
                .writeField("updated",updated == null ? null : updated.getTime() / 1000.0d)
                .writeField("error_message",errorMessage)
                .writeField("state",state)
                .writeField("sms_native_message",smsNativeMessage)
                .writeField("method",method)
                .writeField("apprequest_id",apprequestId)
                .writeField("contact",contact)
                .writeField("destination",destination);
    }

    /**
     * The contact must be non-null, because PathJsonInviteContact reads its names and methods.
     */
    public Invite.PathJsonInvite toJsonablePath2Object() {
        return new Invite.PathJsonInvite(this);
    }

/**
 * One entry in an invite's history list. validate requires only a known method; state, destination
 * and created may be null.
 */
public static class History implements JsonSerializable, DisableProguard, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;
    public Invite.State state;
    public Invite.Method method;

    public String destination;

    public Date created;

    @Override
    public boolean validate() {
        try {
            if(method == null || method == Invite.Method.unknown) {
                throw new RuntimeException();
            }
        } catch(RuntimeException r) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "state":
                state = parser.getEnum(Invite.State.unknown);
                return true;
            case "method":
                method = parser.getEnum(Invite.Method.unknown);
                return true;
            case "created":
                // Seconds since the epoch, converted to milliseconds as in Invite.parse.
                created = new Date((long)Math.floor(parser.getDouble() * 1000.0));
                return true;
            case "destination":
                destination = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("state",state)
                .writeField("method",method)
                .writeField("destination",destination)
                .writeField("created",created == null ? null : created.getTime() / 1000.0d);
    }

    public Date getCreated() {
        return created;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Invite.Method getMethod() {
        return method;
    }

    public Invite.State getState() {
        return state;
    }

    /**
     * Takes seconds as text, so "12.5" gives 12500 ms. Non-numeric text throws
     * NumberFormatException.
     */
    public void setCreated(String created) {
        this.created = new Date((long) Math.floor(Double.parseDouble(created) * 1000.0));
    }

    public void setMethod(String method) {
        // A name matching no constant becomes unknown.
        this.method = JsonUtils.enumOf(method, Invite.Method.unknown);
    }

    public void setState(String state) {
        this.state = JsonUtils.enumOf(state, Invite.State.unknown);
    }
}

/**
 * unknown stands for a missing or unrecognized method, and Invite and History both fail validation
 * on it.
 */
public enum Method implements Serializable {
    email,sms,sms_native,
    facebook_apprequest,facebook_xmpp,
    twitter_dm,unknown;

    private static final long serialVersionUID = 1L;
}

/**
 * Holds only destination, method, apprequest id and a flattened contact; id, state, history, error
 * message and updated are not carried.
 */
public static class PathJsonInvite implements JsonSerializable, DisableProguard, Serializable {
    private static final long serialVersionUID = 1L;

    public String destination;
    public Invite.Method method;
    public String apprequestId;
    public Invite.PathJsonInvite.PathJsonInviteContact contact;

    public PathJsonInvite() {}

    /**
     * Copies field references from the invite and builds a new flattened contact, so
     * invite.contact must not be null.
     */
    public PathJsonInvite(Invite invite) {
        destination = invite.destination;
        apprequestId = invite.apprequestId;
        method = invite.method;
        contact = new Invite.PathJsonInvite.PathJsonInviteContact(invite.contact);
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "apprequest_id":
                apprequestId = parser.getString();
                return true;
            case "method":
                // Unlike Invite.parse, no unknown fallback is passed here.
                method = parser.getEnum(Invite.Method.class);
                return true;
            case "contact":
                contact = parser.readObject(Invite.PathJsonInvite.PathJsonInviteContact.class);
                return true;
            case "destination":
                destination = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("apprequest_id",apprequestId)
                .writeField("method",method)
                .writeField("contact",contact)
                .writeField("destination",destination);
    }

/**
 * A contact reduced to first and last name plus separate lists of email addresses and phone
 * numbers.
 */
public static class PathJsonInviteContact implements JsonSerializable, DisableProguard, Serializable {
    private static final long serialVersionUID = 1L;

    public PathJsonInviteContact() {}

    /**
     * Walks the contact's methods in order, appending EMAIL values to emails and PHONE values to
     * phones; other types are ignored. Each list is created only on its first entry, so a contact
     * without that type leaves the list null, and unparse then writes null.
     */
    public PathJsonInviteContact(Contact contact) {
        firstName = contact.getFirstName();
        lastName = contact.getLastName();
        for(Contact.Method method : contact.getMethods()) {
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

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }
}

    public String getApprequestId() {
        return apprequestId;
    }

    public void setApprequestId(String apprequestId) {
        this.apprequestId = apprequestId;
    }

    public Invite.PathJsonInvite.PathJsonInviteContact getContact() {
        return contact;
    }

    public void setContact(Invite.PathJsonInvite.PathJsonInviteContact contact) {
        this.contact = contact;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Invite.Method getMethod() {
        return method;
    }

    public void setMethod(Invite.Method method) {
        this.method = method;
    }
}

/**
 * unknown is the fallback used by parse and setState for an unrecognized name.
 */
public enum State {
    sent,resent,error,
    cancelled,accepted,queued,
    requeued,clicked,unknown
}

    public String getApprequestId() {
        return apprequestId;
    }

    public void setApprequestId(String apprequestId) {
        this.apprequestId = apprequestId;
    }

    public Contact getContact() {
        return contact;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<Invite.History> getHistory() {
        return history;
    }

    public void setHistory(List<Invite.History> history) {
        this.history = history;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Invite.Method getMethod() {
        return method;
    }

    public String getSmsNativeMessage() {
        return smsNativeMessage;
    }

    public void setSmsNativeMessage(String smsNativeMessage) {
        this.smsNativeMessage = smsNativeMessage;
    }

    public Invite.State getState() {
        return state;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setMethod(Invite.Method method) {
        this.method = method;
    }

    /**
     * A name matching no constant becomes unknown, which validate then rejects.
     */
    public void setMethod(String method) {
        this.method = JsonUtils.enumOf(method, Invite.Method.unknown);
    }

    public void setState(String state) {
        this.state = JsonUtils.enumOf(state, Invite.State.unknown);
    }

    /**
     * Converts the JSON form with fromJsonPathObject, as parse does for the contact key.
     */
    public void setContact(Contact.PathJsonContact contact) {
        this.contact = contact.fromJsonPathObject();
    }

    /**
     * Sets updated, not a created field, from seconds given as text. For example, "2.25" gives
     * 2250 ms, and non-numeric text throws NumberFormatException.
     */
    public void setCreated(String updated) {
        this.updated = new Date((long) Math.floor(Double.parseDouble(updated) * 1000.0));
    }
}
