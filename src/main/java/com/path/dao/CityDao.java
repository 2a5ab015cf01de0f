/*
 * Maps City entities to rows of a SQLite table and back for greenDAO, keyed by the entity's string
 * id. createTable and dropTable manage the schema. bindValues writes an entity into an insert or
 * update statement, and the two readEntity methods rebuild one from a cursor row. Column position
 * is the shared contract: the CREATE TABLE order, the 1-based bind indexes, the 0-based cursor
 * offsets and the Properties ordinals must all agree. The two map fields are stored as BLOBs
 * through DbUtils serialization.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.City;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;
import de.greenrobot.dao.Property;

/**
 * DAO for table "CITY".
 */
public class CityDao extends AbstractDao<City, String> {

    public static final String TABLENAME = "CITY";


    public CityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also links the DAO to a DaoSession, which greenDAO uses to reach the other DAOs
     * of the same session.
     */
    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix serves both statements, so with ifNotExists true the table and the index are
        // each skipped if already present; with false, either CREATE fails when its object exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each column's position here, shown in the trailing comments, is the index used by
        // bindValues (position + 1), by readEntity (offset + position) and by Properties
        // (ordinal), so reordering or inserting a column means changing all four places.
        db.execSQL("CREATE TABLE " + constraint + "'CITY' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PROVINCE' TEXT," + // 2: province
                "'COUNTRY' TEXT," + // 3: country
                "'SEEN_IT_TOTAL' INTEGER," + // 4: seenItTotal
                "'FRIEND_LEADER_BOARD' BLOB," + // 5: friendLeaderBoard
                "'GLOBAL_LEADER_BOARD' BLOB," + // 6: globalLeaderBoard
                "'LOCAL_CREATED_NANOTIME' INTEGER);"); // 7: localCreatedNanotime

        // Indexes the nanotime column so that queries filtering or sorting on it need not scan the
        // whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CITY_LOCAL_CREATED_NANOTIME ON CITY" +
                " (LOCAL_CREATED_NANOTIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, City entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null field here would silently keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        // The hook runs before any field is read, so whatever it sets on the entity is what gets
        // persisted.
        entity.onBeforeSave();
 
        String id = entity.id;
        // A null field is simply not bound, and because of clearBindings the parameter stays NULL;
        // for the primary key that makes the NOT NULL constraint reject the row.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String province = entity.province;
        if (province != null) {
            stmt.bindString(3, province);
        }
 
        String country = entity.country;
        if (country != null) {
            stmt.bindString(4, country);
        }
 
        Integer seenItTotal = entity.seenItTotal;
        if (seenItTotal != null) {
            // The Integer widens to long for binding, and readEntity reads it back with getInt, so
            // values stay within int range.
            stmt.bindLong(5, seenItTotal);
        }
 
        Map<String,Integer> friendLeaderBoard = entity.friendLeaderBoard;
        if (friendLeaderBoard != null) {
            // The map is turned into bytes for the BLOB column; reading it back deserializes it as
            // a HashMap, so a different Map implementation is not preserved.
            stmt.bindBlob(6, DbUtils.serialize(friendLeaderBoard));
        }
 
        Map<String,Integer> globalLeaderBoard = entity.globalLeaderBoard;
        if (globalLeaderBoard != null) {
            stmt.bindBlob(7, DbUtils.serialize(globalLeaderBoard));
        }
 
        Long localCreatedNanotime = entity.localCreatedNanotime;
        if (localCreatedNanotime != null) {
            stmt.bindLong(8, localCreatedNanotime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the first column of the row, at the given offset, is read, because the id is always
        // column 0 of this layout.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public City readEntity(Cursor cursor, int offset) {
        // Column indexes are offset + position; with offset 3, for example, id is read from column
        // 3 and localCreatedNanotime from column 10. A SQL NULL becomes a null field instead of 0
        // or an empty value.
        City entity = new City(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // province
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // country
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // seenItTotal
            cursor.isNull(offset + 5) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 5), HashMap.class), // friendLeaderBoard
            cursor.isNull(offset + 6) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 6), HashMap.class), // globalLeaderBoard
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // localCreatedNanotime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        // Refills an existing instance in place using the same column mapping as the constructing
        // readEntity, so the two must be kept in step.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.province = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.country = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.seenItTotal = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.friendLeaderBoard = cursor.isNull(offset + 5) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 5), HashMap.class);
        entity.globalLeaderBoard = cursor.isNull(offset + 6) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 6), HashMap.class);
        entity.localCreatedNanotime = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
     }
    
    @Override
    protected String updateKeyAfterInsert(City entity, long rowId) {
        // The key is the application-assigned string id, so the SQLite rowId is ignored.
        return entity.id;
    }
    
    @Override
    public String getKey(City entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write cursor values into existing instances through the
        // in-place readEntity.
        return true;
    }
    

/**
 * Column properties of entity City.
 */
public static class Properties {
    /**
     * Ordinals mirror the column positions, and only Id is marked as the primary key, mapping to
     * the '_id' column.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property Province = new Property(2, String.class, "province", false, "PROVINCE");
    public final static Property Country = new Property(3, String.class, "country", false, "COUNTRY");
    public final static Property SeenItTotal = new Property(4, Integer.class, "seenItTotal", false, "SEEN_IT_TOTAL");
    /**
     * Blob-backed map columns are typed byte[] here because that is their stored form, not the Map
     * held in the entity.
     */
    public final static Property FriendLeaderBoard = new Property(5, byte[].class, "friendLeaderBoard", false, "FRIEND_LEADER_BOARD");
    public final static Property GlobalLeaderBoard = new Property(6, byte[].class, "globalLeaderBoard", false, "GLOBAL_LEADER_BOARD");
    public final static Property LocalCreatedNanotime = new Property(7, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
}
}
