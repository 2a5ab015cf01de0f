/*
 * Maps a user id and a list of friend ids to and from JSON under the keys "userId" and
 * "friendIds". Validation accepts any state, including null fields.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;

public class FriendList extends FriendListBase {
    public FriendList() {
        super();
    }

    public FriendList(String userId) {
        super(userId);
    }

    public FriendList(String userId, List<String> friendIds) {
        super(userId, friendIds);
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "userId":
                userId = parser.getString();
                return true;
            // The list returned by readStringList replaces any list already held; nothing is
            // appended.
            case "friendIds":
                friendIds = parser.readStringList();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("userId", userId)
                .writeField("friendIds", friendIds)
        ;
    }

    @Override
    public boolean validate() {
        return true;
    }
}
