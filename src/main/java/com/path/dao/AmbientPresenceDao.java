/*
 * Stores AmbientPresence objects in the AMBIENT_PRESENCE table through greenDAO's AbstractDao,
 * with a numeric key that SQLite assigns on insert. bindValues turns the entity into statement
 * parameters: dates become epoch-millisecond integers, the AmbientType becomes its ordinal and the
 * payload becomes a DbUtils blob. The two readEntity methods reverse each conversion from a cursor
 * starting at a caller-given offset, and updateKeyAfterInsert copies the new row id back onto the
 * entity. createTable also builds indexes on the sender id and priority columns, and the column
 * order fixes every index in the other methods and in Properties.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.server.path.model2.AmbientPresence;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "AMBIENT_PRESENCE".
*/
public class AmbientPresenceDao extends AbstractDao<AmbientPresence, Long> {

    public static final String TABLENAME = "AMBIENT_PRESENCE";

    public AmbientPresenceDao(DaoConfig config) {
        super(config);
    }
    
    public AmbientPresenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the two CREATE INDEX statements, so with ifNotExists true
        // a repeat call skips the table and both indexes rather than failing on any of them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column n here is bind position n+1 and cursor offset+n below; for example payload,
        // column 10, is bound at 11 and read at offset+10.
        db.execSQL("CREATE TABLE " + constraint + "'AMBIENT_PRESENCE' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FROM_JABBER_ID' TEXT," + // 1: fromJabberId
                "'PRIORITY' INTEGER," + // 2: priority
                "'SERVER_TIME' INTEGER," + // 3: serverTime
                "'CREATED_AT_SERVER_TIME' INTEGER," + // 4: createdAtServerTime
                "'EXPIRES_AT_SERVER_TIME' INTEGER," + // 5: expiresAtServerTime
                "'SERVER_TIME_DELTA' INTEGER," + // 6: serverTimeDelta
                "'CREATED_AT_LOCAL_TIME' INTEGER," + // 7: createdAtLocalTime
                "'EXPIRES_AT_LOCAL_TIME' INTEGER," + // 8: expiresAtLocalTime
                "'TYPE' INTEGER," + // 9: type
                "'PAYLOAD' BLOB);"); // 10: payload
        // The two indexes make lookups and ordering by FROM_JABBER_ID and PRIORITY cheaper; SQLite
        // removes them along with the table when dropTable runs.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AMBIENT_PRESENCE_FROM_JABBER_ID ON AMBIENT_PRESENCE" +
                " (FROM_JABBER_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AMBIENT_PRESENCE_PRIORITY ON AMBIENT_PRESENCE" +
                " (PRIORITY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AMBIENT_PRESENCE'";
        db.execSQL(sql);
    }

    /**
     * Fills one insert or update statement from the entity; a null field is left unbound and,
     * because of clearBindings, reaches the row as SQL NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, AmbientPresence entity) {
        stmt.clearBindings();
        // Runs before fields are read, so changes onBeforeSave makes to the entity are the ones
        // stored.
        entity.onBeforeSave();
 
        Long id = entity.id;
        // A null id stays unbound, which lets the AUTOINCREMENT column choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromJabberId = entity.fromJabberId;
        if (fromJabberId != null) {
            stmt.bindString(2, fromJabberId);
        }
 
        Integer priority = entity.priority;
        if (priority != null) {
            // The Integer widens to long for binding and is read back with getInt, so stored
            // values stay within int range.
            stmt.bindLong(3, priority);
        }
 
        java.util.Date serverTime = entity.serverTime;
        if (serverTime != null) {
            // Dates are stored as getTime() milliseconds and rebuilt with new Date(long): a Date
            // of 1,500 ms is stored as 1500 and read back as the same instant, while any time zone
            // or Calendar detail is not kept.
            stmt.bindLong(4, serverTime.getTime());
        }
 
        java.util.Date createdAtServerTime = entity.createdAtServerTime;
        if (createdAtServerTime != null) {
            stmt.bindLong(5, createdAtServerTime.getTime());
        }
 
        java.util.Date expiresAtServerTime = entity.expiresAtServerTime;
        if (expiresAtServerTime != null) {
            stmt.bindLong(6, expiresAtServerTime.getTime());
        }
 
        Long serverTimeDelta = entity.serverTimeDelta;
        if (serverTimeDelta != null) {
            stmt.bindLong(7, serverTimeDelta);
        }
 
        java.util.Date createdAtLocalTime = entity.createdAtLocalTime;
        if (createdAtLocalTime != null) {
            stmt.bindLong(8, createdAtLocalTime.getTime());
        }
 
        java.util.Date expiresAtLocalTime = entity.expiresAtLocalTime;
        if (expiresAtLocalTime != null) {
            stmt.bindLong(9, expiresAtLocalTime.getTime());
        }
 
        AmbientType type = entity.type;
        if (type != null) {
            // Only the ordinal is stored, so reordering or inserting AmbientType constants changes
            // which type existing rows decode to; reading converts the int back through
            // JsonUtils.enumAt.
            stmt.bindLong(10, type.ordinal());
        }
 
        AmbientPayload payload = entity.payload;
        if (payload != null) {
            // The payload is stored as an opaque DbUtils blob and decoded with
            // AmbientPayload.class, so it cannot be queried in SQL.
            stmt.bindBlob(11, DbUtils.serialize(payload));
        }
    }

    /**
     * Reads the key at offset so it also works when this entity's columns follow other columns in
     * the same cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new AmbientPresence from the eleven columns starting at offset, mapping each SQL
     * NULL to a Java null and undoing the date, enum and blob conversions made in bindValues.
     */
    @Override
    public AmbientPresence readEntity(Cursor cursor, int offset) {
        AmbientPresence entity = new AmbientPresence(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromJabberId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // priority
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // serverTime
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createdAtServerTime
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // expiresAtServerTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // serverTimeDelta
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // createdAtLocalTime
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // expiresAtLocalTime
            cursor.isNull(offset + 9) ? null : JsonUtils.enumAt(cursor.getInt(offset + 9), AmbientType.class), // type
            cursor.isNull(offset + 10) ? null : (AmbientPayload) DbUtils.deserialize(cursor.getBlob(offset + 10), AmbientPayload.class) // payload
        );
        return entity;
    }
     
    /**
     * Same mapping as the constructing readEntity, but it writes into an existing entity and sets
     * to null every field whose column is NULL; keep both methods in step with bindValues.
     */
    @Override
    public void readEntity(Cursor cursor, AmbientPresence entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.fromJabberId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.priority = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.serverTime = cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3));
        entity.createdAtServerTime = cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4));
        entity.expiresAtServerTime = cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5));
        entity.serverTimeDelta = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.createdAtLocalTime = cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7));
        entity.expiresAtLocalTime = cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8));
        entity.type = cursor.isNull(offset + 9) ? null : JsonUtils.enumAt(cursor.getInt(offset + 9), AmbientType.class);
        entity.payload = cursor.isNull(offset + 10) ? null : (AmbientPayload) DbUtils.deserialize(cursor.getBlob(offset + 10), AmbientPayload.class);
     }
    
    /**
     * After an insert the row id SQLite assigned is written into entity.id and returned, so the
     * caller's object carries its new key from then on.
     */
    @Override
    protected Long updateKeyAfterInsert(AmbientPresence entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null for a null entity, and also for an entity not yet inserted with a null id.
     */
    @Override
    public Long getKey(AmbientPresence entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    

/**
 * Properties of entity AmbientPresence.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public static class Properties {
    /**
     * Each Property repeats a column's index, Java type, field name, key flag and column name for
     * QueryBuilder; only index 0 is flagged as the key.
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
     * Type is declared as Integer because the column holds the enum ordinal, so query values must
     * be ordinals, not AmbientType constants.
     */
    public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
    public final static Property Payload = new Property(10, byte[].class, "payload", false, "PAYLOAD");
}
}
