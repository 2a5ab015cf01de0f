/*
 * Reads the blocked-user list from the JSON field "items", where each entry is a user plus its
 * created_at value kept as an unparsed string. parse and unparse use the same field names in both
 * directions.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.List;

public class BlockedUsersResponse implements JsonSerializable {

    /**
     * Filled from "items", not "users", and unparse writes it back under "items".
     */
    public List<BlockedUser> users;

    public static class BlockedUser implements JsonSerializable {

        public User user;
        /**
         * Kept as the string that was parsed; no date parsing happens in this class.
         */
        public String createdAt;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "user":
                    user = parser.readObject(User.class);
                    break;
                case "created_at":
                    createdAt = parser.getString();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("created_at", createdAt)
                    .writeField("user", user);
        }
    }


    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "items":
                users = parser.readObjectList(BlockedUser.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("items", users);
    }
}
