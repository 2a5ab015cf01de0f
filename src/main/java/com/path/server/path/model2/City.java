/*
 * Models a city with its name, province, country, a seen-it total, and friend and global
 * leaderboards. parse fills the fields and a LeaderBoards object from JSON. fill then completes
 * the leader entries from a UserModel and flattens each list into the score maps kept in CityBase,
 * while buildLeaderBoards goes the other way and rebuilds the lists from those maps. validate
 * requires name, province and country, and also requires the leaderboards to validate when they
 * are present.
 */
package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;
import com.path.server.path.BaseItemLeader;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class City extends CityBase {
    /**
     * This field is not among the fields CityBase merges; the score maps carry the leaderboard
     * data through updateNotNull, and buildLeaderBoards recreates this object from them.
     */
    public LeaderBoards leaderBoards;

    public City() {
    }

    public City(String id) {
        super(id);
    }

    public City(String id, String name, String province, String country, Integer seenItTotal, Map<String, Integer> friendLeaderBoard, Map<String, Integer> globalLeaderBoard, Long localCreatedNanotime) {
        super(id, name, province, country, seenItTotal, friendLeaderBoard, globalLeaderBoard, localCreatedNanotime);
    }

    public void fill(UserModel userModel) {
        // Without leaderboards nothing changes, and the score maps keep whatever they already
        // held.
        if (leaderBoards != null) {
            leaderBoards.fill(userModel);
            friendLeaderBoard = ModelUtils.toScoreMap(leaderBoards.friends);
            globalLeaderBoard = ModelUtils.toScoreMap(leaderBoards.global);
        }
    }

    public void buildLeaderBoards() {
        // Always replaces any existing LeaderBoards, and reads the UserModel singleton instead of
        // taking one as an argument.
        leaderBoards = new LeaderBoards();
        UserModel userModel = UserModel.getInstance();
        leaderBoards.friends = ModelUtils.toItemLeaders(friendLeaderBoard, userModel, User.class);
        leaderBoards.global = ModelUtils.toItemLeaders(globalLeaderBoard, userModel, User.class);
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // System.nanoTime counts from an arbitrary origin, so these stamps can order saves only
        // within one run of the process, not across restarts.
        localCreatedNanotime = System.nanoTime();
    }

    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(name);
            Preconditions.checkNotNull(province);
            Preconditions.checkNotNull(country);
            if (leaderBoards != null && !leaderBoards.validate()) {
                // Thrown inside the try so that the catch below turns an invalid leaderboard into
                // false.
                throw new RuntimeException("could not validate leaderboards");
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "province":
                province = parser.getString();
                return true;
            case "id":
                id = parser.getString();
                return true;
            case "seen_its":
                LeaderBoardSeenIts seenIts = parser.readObject(LeaderBoardSeenIts.class);
                // Only the total of the seen_its object is kept.
                seenItTotal = seenIts.total;
                return true;
            case "leaderboards":
                leaderBoards = parser.readObject(LeaderBoards.class);
                return true;
            case "country":
                country = parser.getString();
                return true;
            case "name":
                name = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the leaderboards but neither seenItTotal nor the score maps, so those two do not
        // round-trip through JSON.
        unparser
            .writeField("province", province)
            .writeField("id", id)
            .writeField("leaderboards", leaderBoards)
            .writeField("country", country)
            .writeField("name", name)
        ;
    }

    public static class LeaderBoards extends BaseLeaderboards implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<BaseItemLeader<User>> friends;
        public List<BaseItemLeader<User>> global;

        public void fill(UserModel userModel) {
            fillItemLeaders(friends, userModel, User.class);
            fillItemLeaders(global, userModel, User.class);
        }

        @Override
        public boolean validate() {
            try {
                // Pruning runs only after validate(friends, global) returns normally, and any
                // Throwable from either call makes the result false.
                validate(friends, global);
                pruneInvalidModels(friends, global);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "global":
                    // The server items pass through prepare from BaseLeaderboards before they are
                    // stored as a leader list; the friends key below is handled the same way.
                    global = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    return true;
                case "friends":
                    friends = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                    return true;
                default:
                    return false;
            }
        }
    }
}
