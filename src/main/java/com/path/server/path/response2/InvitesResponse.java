/*
 * Reads and writes one JSON field, "invites", as a list of Invite objects; parse returns false for
 * any other field name, and unparse writes the list back under the same key.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Invite;

import java.io.IOException;
import java.util.List;

public class InvitesResponse implements JsonSerializable {
    public List<Invite> invites;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "invites":
                invites = parser.readObjectList(Invite.class);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("invites", invites);
    }
}
