/*
 * Carries users with cover data keyed by string, a list of friend ids and a suggestion bucket
 * through JSON. parse accepts friend_ids and user_ids as two names for the same list. unparse
 * writes that list under both keys, so either name reads back into friendIds.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model.UserWithCover;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public  class UserWithCoverListResponse   implements JsonSerializable  {

    public Map<String, UserWithCover> users;
    public List<String> friendIds;
    public String suggestionBucket;

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch(parser.getName()) {
            case "users":
                users = parser.readObjectMap(UserWithCover. class);
                return true;
            case "friend_ids":
                friendIds = parser.readStringList();
                return true;
            // Whichever of friend_ids and user_ids comes later in the input overwrites the list
            // set by the other.
            case "user_ids":
                friendIds = parser.readStringList();
                return true;
            case "suggestion_bucket":
                suggestionBucket = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("users", users)
                .writeField("friend_ids", friendIds)
                .writeField("user_ids", friendIds)
                .writeField("suggestion_bucket", suggestionBucket);
    }

}
