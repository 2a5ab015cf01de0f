/*
 * Holds one friend group's id list together with its version, member count, free space and size
 * limit, and moves these values to and from JSON. The Parser calls parse once for each field name.
 * parse claims five keys and returns false for any other key, and unparse writes those same five
 * keys back. validate is a separate check that reports whether every boxed field it requires was
 * filled in.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import java.util.List;

public class FriendGroup implements JsonSerializable, ValidateIncoming {
    public static final String KEY_INNER_CIRCLE = "ic";
    public static final int DEFAULT_LIMIT = 500;

    public static final String PREF_KEY_FRIENDS_LIMIT = "maximum.friends";

    public Integer lastVersion;
    public List<String> friendIds;
    public Integer availableSpace;
    public Integer count;
    public String id;
    /**
     * Starts at DEFAULT_LIMIT (500) and changes only when the JSON has a "limit" key. It is a
     * primitive, so it is never null and unparse always writes a number.
     */
    public int limit = DEFAULT_LIMIT;

    @Override
    public boolean validate() {
        // Each checkNotNull throws on a null value, and the catch turns the first failure into
        // false. friendIds and limit are not checked, so a group without them still passes.
        try {
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(lastVersion);
            Preconditions.checkNotNull(count);
            Preconditions.checkNotNull(availableSpace);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        // "v" fills lastVersion and "available" fills availableSpace. Any field that is absent
        // keeps its previous value, which is null for the boxed fields.
        switch (parser.getName()) {
            case "v":
                lastVersion = parser.getInt();
                break;
            case "friend_ids":
                friendIds = parser.readStringList();
                break;
            case "available":
                availableSpace = parser.getInt();
                break;
            case "count":
                count = parser.getInt();
                break;
            case "limit":
                limit = parser.getInt();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // id is not among the written keys, so it is not carried through unparse.
        unparser
                .writeField("v", lastVersion)
                .writeField("friend_ids", friendIds)
                .writeField("available", availableSpace)
                .writeField("count", count)
                .writeField("limit", limit);
    }

    public Integer getAvailableSpace() {
        return availableSpace;
    }

    public Integer getCount() {
        return count;
    }

    public List<String> getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(List<String> friendIds) {
        this.friendIds = friendIds;
    }

    public Integer getLastVersion() {
        return lastVersion;
    }

    public void __setAvailableSpace(Integer availableSpace) {
        this.availableSpace = availableSpace;
    }

    public void __setCount(Integer count) {
        this.count = count;
    }

    public void __setLastVersion(Integer lastVersion) {
        this.lastVersion = lastVersion;
    }
}
