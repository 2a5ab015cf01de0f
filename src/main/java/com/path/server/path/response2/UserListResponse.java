/*
 * Describes a page of users in JSON: a total count, the user list, per-key check-in counts and a
 * nested Follow block holding its own total and users. parse assigns whichever field matches the
 * current entry name, reading nested objects and lists through the parser's typed readers. unparse
 * writes the top-level total, users and check-in counts.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public  class UserListResponse   implements JsonSerializable  {
    public long totalCount;
    public List<User> users;
    public Map<String, Integer> checkinCount;
    public UserListResponse.Follow follow;

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch(parser.getName()) {
            case "total_count":
                totalCount = parser.getLong();
                return true;
            case "users":
                users = parser.readObjectList(User. class);
                return true;
            case "checkin_count":
                checkinCount = parser.readIntegerMap();
                return true;
            // Both followers and followings load into the same follow field, so if both appear,
            // the one later in the input replaces the earlier.
            case "followers":
                follow = parser.readObject(UserListResponse.Follow. class);
                return true;
            case "followings":
                follow = parser.readObject(UserListResponse.Follow. class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("total_count", totalCount)
                .writeField("users", users)
                .writeField("checkin_count", checkinCount);
    }

/**
 * Follow holds a total and a list of users, read and written under the keys total and users.
 */
public  static class Follow   implements JsonSerializable  {

    public int total;
    public List<User> users;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "total":
                total = parser.getInt();
                return true;
            case "users":
                users = parser.readObjectList(User. class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser . writeField("total", total).writeField("users", users);

    }

}
}
