package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Cover.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CoverDao$Properties {
    /**
     * The first argument is the column position and must match createTable and readEntity. Only Id
     * is marked as the primary key, and it maps to the _id column.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property SmallUrl = new Property(1, String.class, "smallUrl", false, "SMALL_URL");
    public final static Property MediumUrl = new Property(2, String.class, "mediumUrl", false, "MEDIUM_URL");
    public final static Property CommonFriends = new Property(3, Integer.class, "commonFriends", false, "COMMON_FRIENDS");
    public final static Property TotalMoments = new Property(4, Integer.class, "totalMoments", false, "TOTAL_MOMENTS");
    /**
     * State is declared Integer because the column holds the enum ordinal, not the enum itself.
     */
    public final static Property State = new Property(5, Integer.class, "state", false, "STATE");
    public final static Property LocalCreatedNanotime = new Property(6, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
    public final static Property LocalUpdatedMillis = new Property(7, Long.class, "localUpdatedMillis", false, "LOCAL_UPDATED_MILLIS");
}
