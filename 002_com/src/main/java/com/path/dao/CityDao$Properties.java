package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Column properties of entity City.
 */
public class CityDao$Properties {
    /**
     * The first argument is the column ordinal used in readEntity; only Id is marked as the
     * primary key, mapped to "_id".
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property Province = new Property(2, String.class, "province", false, "PROVINCE");
    public final static Property Country = new Property(3, String.class, "country", false, "COUNTRY");
    public final static Property SeenItTotal = new Property(4, Integer.class, "seenItTotal", false, "SEEN_IT_TOTAL");
    /**
     * Map fields are stored as byte[] blobs, so queries on these columns compare raw bytes.
     */
    public final static Property FriendLeaderBoard = new Property(5, byte[].class, "friendLeaderBoard", false, "FRIEND_LEADER_BOARD");
    public final static Property GlobalLeaderBoard = new Property(6, byte[].class, "globalLeaderBoard", false, "GLOBAL_LEADER_BOARD");
    public final static Property LocalCreatedNanotime = new Property(7, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
}
