package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Artist.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class ArtistDao$Properties {
    /**
     * The ordinal (first argument) is the column position used by readEntity; it must agree with
     * createTable. Only ItunesId is marked as the primary key and maps to "_id".
     */
    public final static Property ItunesId = new Property(0, String.class, "itunesId", true, "_id");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property SeenItTotal = new Property(2, Integer.class, "seenItTotal", false, "SEEN_IT_TOTAL");
    /**
     * The leaderboards are typed byte[] because the column holds the serialized BLOB, not the Map
     * the entity uses.
     */
    public final static Property FriendFanLeaderBoard = new Property(3, byte[].class, "friendFanLeaderBoard", false, "FRIEND_FAN_LEADER_BOARD");
    public final static Property GlobalFanLeaderBoard = new Property(4, byte[].class, "globalFanLeaderBoard", false, "GLOBAL_FAN_LEADER_BOARD");
    public final static Property FriendSongLeaderBoard = new Property(5, byte[].class, "friendSongLeaderBoard", false, "FRIEND_SONG_LEADER_BOARD");
    public final static Property GlobalSongLeaderBoard = new Property(6, byte[].class, "globalSongLeaderBoard", false, "GLOBAL_SONG_LEADER_BOARD");
    public final static Property LocalCreatedNanotime = new Property(7, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
};
