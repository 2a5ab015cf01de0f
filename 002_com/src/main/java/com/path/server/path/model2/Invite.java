package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Contact$PathJsonContact;
import com.path.server.path.model.Person;
import com.path.server.path.model.Person$Network;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Invite model carrying one invitation, its delivery method, current state and history, sent to
 * and read from JSON under snake_case keys.
 */
public class Invite implements JsonSerializable, DisableProguard, ValidateIncoming, RequiresPostProcessing, Serializable {

    public Invite$Method method;
    public String id;
    public String smsNativeMessage;

    public String destination;
    public Invite$State state;
    public List<Invite$History> history;

    public String apprequestId;
    public String errorMessage;
    public Date updated;

    /**
     * Builds an outgoing invite from a person's primary network; returns null for any network not
     * listed, so callers must check.
     */
    public static Invite fromPerson(Person person) {
        Invite invite;
        switch(person.getPrimaryNetwork()) {
            // For facebook, twitter and google the network person id serves as both id and
            // destination, and a fresh Contact carries only the name and network.
            case facebook:
                invite = new Invite();
                invite.method = Invite$Method.facebook_apprequest;
                invite.id = person.getPrimaryNetworkPersonId();
                invite.destination = person.getPrimaryNetworkPersonId();
                invite.contact = new Contact();
                invite.contact.setPrimaryNetwork(Person$Network.facebook);
                invite.contact.firstName = person.getFirstName();
                invite.contact.lastName = person.getLastName();
                break;
            case twitter:
                invite = new Invite();
                invite.method = Invite$Method.twitter_dm;
                invite.id = person.getPrimaryNetworkPersonId();
                invite.destination = person.getPrimaryNetworkPersonId();
                invite.contact = new Contact();
                invite.contact.setPrimaryNetwork(Person$Network.twitter);
                invite.contact.firstName = person.getFirstName();
                invite.contact.lastName = person.getLastName();
                break;
            case google:
                invite = new Invite();
                // Google people are invited by email, not through a network-specific method.
                invite.method = Invite$Method.email;
                invite.id = person.getPrimaryNetworkPersonId();
                invite.destination = person.getPrimaryNetworkPersonId();
                invite.contact = new Contact();
                invite.contact.setPrimaryNetwork(Person$Network.google);
                invite.contact.firstName = person.getFirstName();
                invite.contact.lastName = person.getLastName();
                break;
            // Here the person itself is used as the contact, so this cast throws
            // ClassCastException unless the person is a Contact; method and destination stay null.
            case address:
                invite = new Invite();
                invite.contact = (Contact) person;
                invite.id = person.getPrimaryNetworkPersonId();
                break;
            default:
                invite = null;
                break;
        }
        return invite;
    }

    @Override
    public void postProcess() {
        if(contact != null && method != null) {
            if(method == Invite$Method.facebook_apprequest || method == Invite$Method.facebook_xmpp) {
                contact.setPrimaryNetwork(Person$Network.facebook);
            } else if(method == Invite$Method.twitter_dm) {
                contact.setPrimaryNetwork(Person$Network.twitter);
            }
        }
    }

    @Override
    public boolean validate() {
        try {
            if(method == null || method == Invite$Method.unknown) {
                throw new RuntimeException();
            }

            if(method == Invite$Method.sms_native && smsNativeMessage == null) {
                throw new RuntimeException();
            }
        } catch(RuntimeException r) {
            return false;
        }
        return true;
    }

    public Contact contact;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "history":
                history = parser.readObjectList(Invite$History.class);
                return true;
            case "id":
                id = parser.getString();
                return true;
            case "updated":
                // sent as seconds since the epoch
                updated = new Date((long)Math.floor(parser.getDouble() * 1000.0));
                return true;
            case "error_message":
                errorMessage = parser.getString();
                return true;
            case "state":
                // Unrecognised state strings become unknown rather than failing the parse.
                state = parser.getEnum(Invite$State.unknown);
                return true;
            case "sms_native_message":
                smsNativeMessage = parser.getString();
                return true;
            case "method":
                method = parser.getEnum(Invite$Method.unknown);
                return true;
            case "apprequest_id":
                apprequestId = parser.getString();
                return true;
            case "contact":
                // Contact arrives in the path JSON shape and is converted to a Contact right away.
                contact = parser.readObject(Contact$PathJsonContact.class).fromJsonPathObject();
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
        // Updated is written back as fractional seconds, e.g. 1500 ms becomes 1.5, the inverse of
        // parse.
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
     * Builds a reduced outgoing form; the contact must not be null here.
     */
    public Invite$PathJsonInvite toJsonablePath2Object() {
        return new Invite$PathJsonInvite(this);
    }
}
