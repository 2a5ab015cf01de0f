/*
 * Parses a family-and-friends reply into an availability flag and two flat user lists. Each of
 * "family" and "friends" arrives as a PeopleBlock that holds a user map and an ordered id list;
 * the block is read, then flattened into a new list through populatePeople. The setters do the
 * same flattening from blocks built in code, so both paths leave family and friends as lists of
 * User.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.OrderedPeopleBlock;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FamilyFriendsResponse implements JsonSerializable, Serializable {
    public boolean isAvailable;
    public List<User> family;
    public List<User> friends;

    @Override
    public boolean parse(Parser jp) {
        switch (jp.getName()) {
            // The match ignores case: "available" or "AVAILABLE" sets true, and any other text, or
            // null, sets false.
            case "status":
                isAvailable = "available".equalsIgnoreCase(jp.getString());
                return true;
            case "family":
                family = Lists.newArrayList();
                PeopleBlock.populatePeople(family, jp.readObject(PeopleBlock.class));
                return true;
            case "friends":
                friends = Lists.newArrayList();
                PeopleBlock.populatePeople(friends, jp.readObject(PeopleBlock.class));
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) {
    }

    /**
     * Supplies its ordered ids and its user map to the inherited OrderedPeopleBlock logic through
     * the getMatched and getPeopleDictionary overrides.
     */
    public static class PeopleBlock extends OrderedPeopleBlock<User> {
        private Map<String, User> users;
        private List<String> peopleIds;

        @Override
        public List<String> getMatched() {
            return peopleIds;
        }

        @Override
        public Map<String, User> getPeopleDictionary() {
            return users;
        }

        @Override
        public boolean parse(Parser jp) throws IOException {
            switch (jp.getName()) {
                case "users":
                    users = jp.readObjectMap(User.class);
                    return true;
                case "people_ids":
                    peopleIds = jp.readStringList();
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("users", users).writeField("people_ids", peopleIds);
        }

        public void setPeopleIds(List<String> peopleIds) {
            this.peopleIds = peopleIds;
        }

        public Map<String, User> getUsers() {
            return users;
        }

        public void setUsers(Map<String, User> users) {
            this.users = users;
        }
    }

    /**
     * Builds a new list on each call, so an earlier family list is discarded rather than appended
     * to; setFriends does the same for friends.
     */
    public void setFamily(PeopleBlock family) {
        this.family = Lists.newArrayList();
        PeopleBlock.populatePeople(this.family, family);
    }

    public void setFriends(PeopleBlock friends) {
        this.friends = Lists.newArrayList();
        PeopleBlock.populatePeople(this.friends, friends);
    }

    /**
     * Applies the same rule as the "status" key in parse.
     */
    public void setStatus(String status) {
        isAvailable = "available".equalsIgnoreCase(status);
    }
}
