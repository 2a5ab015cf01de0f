package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity FoursquarePlace.<br/>
 * Can be used for referencing column names.
 */
public class FoursquarePlaceDao$Properties {
    /**
     * The first argument is the column ordinal used by the cursor offsets and bind indexes in
     * FoursquarePlaceDao; only Id is marked as the primary key and it maps to column _id.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property JabberId = new Property(1, String.class, "jabberId", false, "JABBER_ID");
    public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
    public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
    public final static Property FormattedAddress = new Property(5, String.class, "formattedAddress", false, "FORMATTED_ADDRESS");
    public final static Property FormattedPhone = new Property(6, String.class, "formattedPhone", false, "FORMATTED_PHONE");
    public final static Property IsMessageable = new Property(7, Boolean.class, "isMessageable", false, "IS_MESSAGEABLE");
    public final static Property CategoryName = new Property(8, String.class, "categoryName", false, "CATEGORY_NAME");
    /**
     * Object-valued fields are declared as byte[] because they are stored as serialized BLOBs
     * rather than in their entity type.
     */
    public final static Property CategoryIcon = new Property(9, byte[].class, "categoryIcon", false, "CATEGORY_ICON");
    public final static Property Lat = new Property(10, Float.class, "lat", false, "LAT");
    public final static Property Lng = new Property(11, Float.class, "lng", false, "LNG");
    public final static Property SeenItTotal = new Property(12, Integer.class, "seenItTotal", false, "SEEN_IT_TOTAL");
    public final static Property Preferred = new Property(13, Boolean.class, "preferred", false, "PREFERRED");
    public final static Property LocalCreatedNanotime = new Property(14, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
    public final static Property FriendLeaderBoard = new Property(15, byte[].class, "friendLeaderBoard", false, "FRIEND_LEADER_BOARD");
    public final static Property GlobalLeaderBoard = new Property(16, byte[].class, "globalLeaderBoard", false, "GLOBAL_LEADER_BOARD");
    /**
     * Declared as Integer because the column holds the RecordStatus ordinal, not the enum, so
     * queries on it compare against ordinal numbers.
     */
    public final static Property RecordStatus = new Property(17, Integer.class, "recordStatus", false, "RECORD_STATUS");
    public final static Property LastRequestId = new Property(18, String.class, "lastRequestId", false, "LAST_REQUEST_ID");
    public final static Property FromFeed = new Property(19, Boolean.class, "fromFeed", false, "FROM_FEED");
    public final static Property Hours = new Property(20, byte[].class, "hours", false, "HOURS");
    public final static Property TimeZone = new Property(21, String.class, "timeZone", false, "TIME_ZONE");
    public final static Property HoursFetched = new Property(22, Boolean.class, "hoursFetched", false, "HOURS_FETCHED");
    public final static Property PathOnly = new Property(23, Boolean.class, "pathOnly", false, "PATH_ONLY");
    public final static Property SampleQuestion = new Property(24, String.class, "sampleQuestion", false, "SAMPLE_QUESTION");
    public final static Property Checkin = new Property(25, byte[].class, "checkin", false, "CHECKIN");
    public final static Property RootCategoryId = new Property(26, String.class, "rootCategoryId", false, "ROOT_CATEGORY_ID");
}
