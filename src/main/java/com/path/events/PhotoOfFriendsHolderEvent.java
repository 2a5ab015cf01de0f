/*
 * Event pairing a place id with a list of moments; the list reference is stored as passed, so
 * later changes to that list show through.
 */
package com.path.events;

import com.path.server.path.model2.Moment;

import java.util.ArrayList;

public class PhotoOfFriendsHolderEvent {
    public final String placeId;
    public final ArrayList<Moment> photoOfFriends;

    public PhotoOfFriendsHolderEvent(String placeId, ArrayList<Moment> photoOfFriends) {
        this.placeId = placeId;
        this.photoOfFriends = photoOfFriends;
    }
}
