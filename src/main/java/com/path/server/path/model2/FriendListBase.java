/*
 * Holds a user id and that user's list of friend ids, through public fields or accessors, with a
 * merge that applies only the fields a partial update carries.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;
import java.util.List;

public abstract class FriendListBase implements JsonSerializable, SupportsUpdateNotNull<FriendList>, ValidateIncoming, Serializable {
    public String userId;
    public List<String> friendIds;

    public FriendListBase() {
    }
    
    public FriendListBase(String userId) {
        this.userId = userId;
    }

    public FriendListBase(String userId, List<String> friendIds) {
        this.userId = userId;
        this.friendIds = friendIds;
    }

    /**
     * Copies each non-null field of the argument onto this object, leaving the rest unchanged;
     * merging an object into itself returns at once. The friend id list is taken by reference, so
     * later changes to the argument's list show here too.
     */
    @Override
    public void updateNotNull(FriendList l) {
        if (this == l) {
            return;
        }

        if (l.userId != null) {
            this.userId = l.userId;
        }
        
        if (l.friendIds != null) {
            this.friendIds = l.friendIds;
        }
    }
    public void onBeforeSave() {
    }

    public List<String> getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(List<String> friendIds) {
        this.friendIds = friendIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
