package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;

import java.io.IOException;
import java.io.Serializable;

/**
 * Outgoing invite form holding only what is sent to the server: destination, method, app request
 * id and contact.
 */
public class Invite$PathJsonInvite implements JsonSerializable, DisableProguard, Serializable {
    private static final long serialVersionUID = 1L;

    public String destination;
    public Invite$Method method;
    public String apprequestId;
    public Invite$PathJsonInvite$PathJsonInviteContact contact;

    public Invite$PathJsonInvite() {}

    public Invite$PathJsonInvite(Invite invite) {
        destination = invite.destination;
        apprequestId = invite.apprequestId;
        method = invite.method;
        // Throws NullPointerException when the invite has no contact.
        contact = new Invite$PathJsonInvite$PathJsonInviteContact(invite.contact);
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "apprequest_id":
                apprequestId = parser.getString();
                return true;
            case "method":
                // Unlike Invite, this uses the class form of getEnum, with no unknown fallback.
                method = parser.getEnum(Invite$Method.class);
                return true;
            case "contact":
                contact = parser.readObject(Invite$PathJsonInvite$PathJsonInviteContact.class);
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
}
