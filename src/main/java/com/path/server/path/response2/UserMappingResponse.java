/*
 * Maps a user hash to a user id as a JSON pair: parse fills the field whose key matches the
 * current entry, and unparse writes both under user_hash and user_id.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public  class UserMappingResponse   implements JsonSerializable  {
    public String userHash;
    public String userId;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "user_hash":
                userHash = parser.getString();
                return true;
            case "user_id":
                userId = parser.getString();
                return true;
        }
        // Unknown names return false and leave both strings untouched.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
        . writeField("user_hash", userHash)

        .writeField("user_id", userId);

    }
}
