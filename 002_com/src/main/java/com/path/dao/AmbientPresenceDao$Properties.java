package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity AmbientPresence.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class AmbientPresenceDao$Properties {
    /**
     * Property ordinals index the cursor columns, so they must stay in step with the table
     * definition.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property FromJabberId = new Property(1, String.class, "fromJabberId", false, "FROM_JABBER_ID");
    public final static Property Priority = new Property(2, Integer.class, "priority", false, "PRIORITY");
    public final static Property ServerTime = new Property(3, java.util.Date.class, "serverTime", false, "SERVER_TIME");
    public final static Property CreatedAtServerTime = new Property(4, java.util.Date.class, "createdAtServerTime", false, "CREATED_AT_SERVER_TIME");
    public final static Property ExpiresAtServerTime = new Property(5, java.util.Date.class, "expiresAtServerTime", false, "EXPIRES_AT_SERVER_TIME");
    public final static Property ServerTimeDelta = new Property(6, Long.class, "serverTimeDelta", false, "SERVER_TIME_DELTA");
    public final static Property CreatedAtLocalTime = new Property(7, java.util.Date.class, "createdAtLocalTime", false, "CREATED_AT_LOCAL_TIME");
    public final static Property ExpiresAtLocalTime = new Property(8, java.util.Date.class, "expiresAtLocalTime", false, "EXPIRES_AT_LOCAL_TIME");
    /**
     * Declared Integer because the column holds the enum ordinal, so queries must compare it
     * against ordinal values.
     */
    public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
    /**
     * Payload is compared as raw serialized bytes in queries.
     */
    public final static Property Payload = new Property(10, byte[].class, "payload", false, "PAYLOAD");
}
