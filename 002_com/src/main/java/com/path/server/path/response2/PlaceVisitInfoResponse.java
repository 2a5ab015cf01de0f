package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.Map;

/**
 * Visit information for a place, made of nested sections plus shared user and place maps keyed by
 * id.
 */
public class PlaceVisitInfoResponse implements JsonSerializable {

    public PlaceVisitInfoResponse$FriendsPhotos friendsPhotos;
    public PlaceVisitInfoResponse$OwnerRecentVisits ownerRecentVisits;
    public Map<String, User> users;
    public PlaceVisitInfoResponse$VisitedFriends visitedFriends;
    public Map<String, FoursquarePlace> places;
    public UserListResponse userListResponse;

    @Override
    public boolean parse(Parser parser) throws IOException {
        // Each nested section is parsed by its own class; unknown names return false.
        switch (parser.getName()) {
            case "friends_photos":
                friendsPhotos = parser.readObject(PlaceVisitInfoResponse$FriendsPhotos.class);
                return true;
            case "owner_recent_visits":
                ownerRecentVisits = parser.readObject(PlaceVisitInfoResponse$OwnerRecentVisits.class);
                return true;
            case "users":
                users = parser.readObjectMap(User.class);
                return true;
            case "places":
                places = parser.readObjectMap(FoursquarePlace.class);
                return true;
            case "visited_friends":
                visitedFriends = parser.readObject(PlaceVisitInfoResponse$VisitedFriends.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The wire names here match the cases in parse, so this object round-trips through the
        // same names.
        unparser
            .writeField("friends_photos", friendsPhotos)
            .writeField("owner_recent_visits", ownerRecentVisits)
            .writeField("users", users)
            .writeField("visited_friends", visitedFriends)
            .writeField("places", places)
        ;
    }
}
