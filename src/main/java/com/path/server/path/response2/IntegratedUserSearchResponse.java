/*
 * Holds one page of user search results together with a flag that tells whether more results can
 * be requested. Both values are read from JSON by parse and written back by unparse.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.List;

public class IntegratedUserSearchResponse implements JsonSerializable {

    /**
     * Stays false when the response has no "moreable" key, so a missing flag means there is no
     * further page.
     */
    public boolean moreable = false;
    public List<User> users;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "users":
                users = parser.readObjectList(User.class);
                break;
            case "moreable":
                moreable = parser.getBoolean();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("moreable", moreable).writeField("users", users);
    }
}
