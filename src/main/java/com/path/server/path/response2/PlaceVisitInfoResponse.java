/*
 * Describes visits to a place: friends' photos there, the owner's recent visits, and the friends
 * who visited with check-in counts, plus user and place maps keyed by id. parse hands each nested
 * object to one of the static classes below through parser.readObject. unparse writes the same
 * five fields. userListResponse is neither parsed nor written, so it holds only what code assigns
 * to it directly.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.Map;
import com.path.server.path.model2.Moment;
import java.util.List;
import java.io.Serializable;

public class PlaceVisitInfoResponse implements JsonSerializable {

    public PlaceVisitInfoResponse.FriendsPhotos friendsPhotos;
    public PlaceVisitInfoResponse.OwnerRecentVisits ownerRecentVisits;
    public Map<String, User> users;
    public PlaceVisitInfoResponse.VisitedFriends visitedFriends;
    public Map<String, FoursquarePlace> places;
    public UserListResponse userListResponse;

    @Override
    public boolean parse(Parser parser) throws IOException {
        // Handles five names; anything else returns false without touching a field.
        switch (parser.getName()) {
            case "friends_photos":
                friendsPhotos = parser.readObject(PlaceVisitInfoResponse.FriendsPhotos.class);
                return true;
            case "owner_recent_visits":
                ownerRecentVisits = parser.readObject(PlaceVisitInfoResponse.OwnerRecentVisits.class);
                return true;
            case "users":
                users = parser.readObjectMap(User.class);
                return true;
            case "places":
                places = parser.readObjectMap(FoursquarePlace.class);
                return true;
            case "visited_friends":
                visitedFriends = parser.readObject(PlaceVisitInfoResponse.VisitedFriends.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The order written differs from parse order, but each field keeps the same JSON name both
        // ways.
        unparser
            .writeField("friends_photos", friendsPhotos)
            .writeField("owner_recent_visits", ownerRecentVisits)
            .writeField("users", users)
            .writeField("visited_friends", visitedFriends)
            .writeField("places", places)
        ;
    }

/**
 * Friends' moments plus a total. totalCount is a primitive long, so it reads as 0 when total_count
 * is absent.
 */
public static class FriendsPhotos implements JsonSerializable {
        public List<Moment> moments;
        public long totalCount;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "moments":
                    moments = parser.readObjectList(Moment.class);
                    return true;
                case "total_count":
                    totalCount = parser.getLong();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
               .writeField("moments", moments)
               .writeField("total_count", totalCount)
            ;
        }
    }

/**
 * Only moments is mapped to JSON; userId has no JSON name here, so parse leaves it null and
 * unparse skips it. The fixed serialVersionUID keeps the Java serialization identity constant.
 */
public static class OwnerRecentVisits implements JsonSerializable, Serializable{
        public String userId;
        public List<Moment> moments;

        private static final long serialVersionUID = -3885182482280317887L;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "moments":
                    moments = parser.readObjectList(Moment.class);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("moments",moments);
        }
    }

/**
 * friendIds is read as a string list and checkinCount as a string-to-integer map. totalCount
 * defaults to 0 when total_count is absent.
 */
public static class VisitedFriends implements JsonSerializable {
        public List<String> friendIds;
        public long totalCount;
		public Map<String, Integer> checkinCount;

        @Override
        public boolean parse(Parser parser) throws IOException {
            switch (parser.getName()) {
                case "friend_ids":
                    friendIds = parser.readStringList();
                return true;
                case "total_count":
                    totalCount = parser.getLong();
                    return true;
                case "checkin_count":
					checkinCount = parser.readIntegerMap();
				    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
               .writeField("friend_ids", friendIds)
               .writeField("total_count", totalCount)
			   .writeField("checkin_count",checkinCount)
            ;
        }
    }
}
