package com.path.dao;

import de.greenrobot.dao.Property;

import java.util.List;

/**
 * Properties of entity FriendList.<br/>
 * Can be used for referencing column names.
 */
public class FriendListDao$Properties {
    public final static Property UserId = new Property(0, String.class, "userId", true, "_id");
    /**
     * Declared as List although the column stores TEXT.
     */
    public final static Property FriendIds = new Property(1, List.class, "friendIds", false, "FRIEND_IDS");
}
