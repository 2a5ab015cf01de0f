/*
 * Holds the id and name of a user, read from JSON or copied from a GraphUser, on top of the error
 * field inherited from FacebookResponse. Unrecognized names go to the parent's parse, so an
 * "error" object is captured too. Unparse writes the error first, then id and name.
 */
package com.path.server.facebook.response;

import com.facebook.model.GraphUser;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class FacebookMeResponse extends FacebookResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                this.id = parser.getString();
                return true;

            case "name":
                this.name = parser.getString();
                return true;

            default:
                // Lets the parent take "error"; any other name ends up returning false.
                return super.parse(parser);
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        super.unparse(unparser);
        unparser
            .writeField("id", id)
            .writeField("name", name);
    }

    /**
     * The user of a Graph "me" answer.
     */
    public static FacebookMeResponse fromGraphUser(GraphUser user) {
        FacebookMeResponse me = new FacebookMeResponse();
        // Only id and name are copied, so error stays null on a response built this way.
        me.id = user.getId();
        me.name = user.getName();
        return me;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
