/*
 * Collects friend lists to send as one update, each keyed by its id. A FriendList is seeded from a
 * FriendGroup's id and version with no members, is filled through add, and is written to JSON as
 * its version and member list.
 */
package com.path.server.path.request;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.response2.FriendGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListUpdateRequest {
    // Friend lists keyed by their id.
    private Map<String, FriendList> serverJSON = new HashMap<>();

    public Map<String, FriendList> getServerJSON() {
        return serverJSON;
    }

    /**
     * A list whose id is already present replaces the earlier entry.
     */
    public void addFriendList(FriendList model) {
        serverJSON.put(model.id, model);
    }

    public boolean shouldVerify() {
        return false;
    }

    /**
     * The id is not part of the JSON this class reads or writes; it only serves as the key in the
     * outer map.
     */
    public static class FriendList implements JsonSerializable {

        String id;

        private int lastVersion;

        private List<String> uids;

        public FriendList (FriendGroup friendGroup) {
            id = friendGroup.id;
            lastVersion = friendGroup.lastVersion;
            uids = new ArrayList<>();
        }

        /**
         * Duplicates are not filtered, and contains scans the list in order.
         */
        public void add(String uid) {
            uids.add(uid);
        }

        public int getLastVersion() {
            return lastVersion;
        }

        public List<String> getUids() {
            return uids;
        }

        public boolean contains(String uid) {
            return uids.contains(uid);
        }

        @Override
        public boolean parse(Parser parser) throws IOException {
            // "v" holds the version and "list" the member uids; other keys return false.
            switch (parser.getName()) {
                case "v":
                    this.lastVersion = parser.getInt();
                    return true;
                case "list":
                    this.uids = parser.readStringList();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("v", lastVersion)
                    .writeField("list", uids);
        }
    }
}
