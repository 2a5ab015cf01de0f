/*
 * Carries a friend list id and its member uids, which are read from and written to JSON under the
 * keys "id" and "uids" through the Parser/Unparser pair.
 */
package com.path.server.path.request;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.List;

public class EditFriendListRequest implements JsonSerializable {
    public List<String> uids;
    public String id;

    @Override
    public boolean parse(Parser parser) throws IOException {
        // Each recognized key fills one field and returns true; any other key returns false and
        // leaves both fields unchanged.
        switch (parser.getName()) {
            case "uids":
                this.uids = parser.readStringList();
                return true;
            case "id":
                this.id = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("uids", uids)
                .writeField("id", id);
    }

    public String getId() {
        return id;
    }

    public List<String> getUids() {
        return uids;
    }
}
