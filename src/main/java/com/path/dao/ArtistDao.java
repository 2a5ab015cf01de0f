/*
 * Maps Artist objects to rows of the ARTIST SQLite table through greenDAO's AbstractDao, which
 * calls these hooks when it inserts, loads or refreshes entities. bindValues writes each field
 * into a prepared statement at a 1-based position. readEntity reads the same fields back from a
 * cursor at 0-based positions shifted by an offset. The Properties constants repeat that column
 * order so queries can name columns. The primary key is the text itunesId in column _id, and the
 * four leader-board maps are stored as serialized BLOBs that are rebuilt as HashMaps on read.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Artist;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;
import de.greenrobot.dao.Property;

/**
 * The String key type matches the TEXT _id column that holds itunesId.
 */
public class ArtistDao extends AbstractDao<Artist, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ARTIST";

    /**
     * Returning true tells AbstractDao that existing Artist instances may be changed in place,
     * which the three-argument readEntity does.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public ArtistDao(DaoConfig config) {
        super(config);
    }

    public ArtistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so a repeated call with
        // ifNotExists true fails on neither statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes every position in this class: column n is bound at n+1 in
        // bindValues, read at offset+n in readEntity, and has ordinal n in Properties, so all
        // three must change together.
        db.execSQL("CREATE TABLE " + constraint + "'ARTIST' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: itunesId
                "'NAME' TEXT," + // 1: name
                "'SEEN_IT_TOTAL' INTEGER," + // 2: seenItTotal
                "'FRIEND_FAN_LEADER_BOARD' BLOB," + // 3: friendFanLeaderBoard
                "'GLOBAL_FAN_LEADER_BOARD' BLOB," + // 4: globalFanLeaderBoard
                "'FRIEND_SONG_LEADER_BOARD' BLOB," + // 5: friendSongLeaderBoard
                "'GLOBAL_SONG_LEADER_BOARD' BLOB," + // 6: globalSongLeaderBoard
                "'LOCAL_CREATED_NANOTIME' INTEGER);"); // 7: localCreatedNanotime
        // Indexes LOCAL_CREATED_NANOTIME so filtering or sorting by that column need not scan the
        // whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ARTIST_LOCAL_CREATED_NANOTIME ON ARTIST" +
                " (LOCAL_CREATED_NANOTIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the table's index along with the table, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ARTIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Artist entity) {
        // The statement is reused between entities, so every slot is reset to NULL first;
        // otherwise a null field would keep the previous entity's bound value.
        stmt.clearBindings();
        // Runs before any field is read, so whatever it sets on the entity is what gets stored.
        entity.onBeforeSave();
 
        String itunesId = entity.itunesId;
        if (itunesId != null) {
            // Bind positions are 1-based, so position 1 is column 0, the _id key.
            stmt.bindString(1, itunesId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer seenItTotal = entity.seenItTotal;
        if (seenItTotal != null) {
            // The Integer is widened to long for binding; readEntity narrows it back with getInt.
            stmt.bindLong(3, seenItTotal);
        }
 
        Map<String,Integer> friendFanLeaderBoard = entity.friendFanLeaderBoard;
        if (friendFanLeaderBoard != null) {
            // A null map is never serialized, so its column stays NULL and reads back as null
            // rather than as a map.
            stmt.bindBlob(4, DbUtils.serialize(friendFanLeaderBoard));
        }
 
        Map<String,Integer> globalFanLeaderBoard = entity.globalFanLeaderBoard;
        if (globalFanLeaderBoard != null) {
            stmt.bindBlob(5, DbUtils.serialize(globalFanLeaderBoard));
        }
 
        Map<String,Integer> friendSongLeaderBoard = entity.friendSongLeaderBoard;
        if (friendSongLeaderBoard != null) {
            stmt.bindBlob(6, DbUtils.serialize(friendSongLeaderBoard));
        }
 
        Map<String,Integer> globalSongLeaderBoard = entity.globalSongLeaderBoard;
        if (globalSongLeaderBoard != null) {
            stmt.bindBlob(7, DbUtils.serialize(globalSongLeaderBoard));
        }
 
        Long localCreatedNanotime = entity.localCreatedNanotime;
        if (localCreatedNanotime != null) {
            stmt.bindLong(8, localCreatedNanotime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this table, so it is read at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Artist readEntity(Cursor cursor, int offset) {
        // Each column n is read at offset+n, where offset is the index of this table's first
        // column in the cursor row; with offset 0 the four maps come from positions 3 to 6.
        Artist entity = new Artist( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // itunesId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // seenItTotal
            cursor.isNull(offset + 3) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 3), HashMap.class), // friendFanLeaderBoard
            cursor.isNull(offset + 4) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 4), HashMap.class), // globalFanLeaderBoard
            cursor.isNull(offset + 5) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 5), HashMap.class), // friendSongLeaderBoard
            cursor.isNull(offset + 6) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 6), HashMap.class), // globalSongLeaderBoard
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // localCreatedNanotime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Artist entity, int offset) {
        // Refills an existing instance field by field in the same column order, so a refreshed
        // object keeps its identity.
        entity.itunesId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.seenItTotal = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.friendFanLeaderBoard = cursor.isNull(offset + 3) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 3), HashMap.class);
        entity.globalFanLeaderBoard = cursor.isNull(offset + 4) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 4), HashMap.class);
        entity.friendSongLeaderBoard = cursor.isNull(offset + 5) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 5), HashMap.class);
        entity.globalSongLeaderBoard = cursor.isNull(offset + 6) ? null : (Map<String,Integer>)DbUtils.deserialize(cursor.getBlob(offset + 6), HashMap.class);
        entity.localCreatedNanotime = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Artist entity, long rowId) {
        // rowId is ignored because the key is the caller-supplied text itunesId, not SQLite's
        // integer row id.
        return entity.itunesId;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Artist entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.itunesId;
        } else {
            return null;
        }
    }

/**
 * Properties of entity Artist.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {
    /**
     * Arguments are ordinal, Java type, field name, primary-key flag and column name, and each
     * ordinal equals the column's position in createTable; the map properties are typed byte[]
     * because their columns hold BLOBs.
     */
    public final static Property ItunesId = new Property(0, String.class, "itunesId", true, "_id");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property SeenItTotal = new Property(2, Integer.class, "seenItTotal", false, "SEEN_IT_TOTAL");
    public final static Property FriendFanLeaderBoard = new Property(3, byte[].class, "friendFanLeaderBoard", false, "FRIEND_FAN_LEADER_BOARD");
    public final static Property GlobalFanLeaderBoard = new Property(4, byte[].class, "globalFanLeaderBoard", false, "GLOBAL_FAN_LEADER_BOARD");
    public final static Property FriendSongLeaderBoard = new Property(5, byte[].class, "friendSongLeaderBoard", false, "FRIEND_SONG_LEADER_BOARD");
    public final static Property GlobalSongLeaderBoard = new Property(6, byte[].class, "globalSongLeaderBoard", false, "GLOBAL_SONG_LEADER_BOARD");
    public final static Property LocalCreatedNanotime = new Property(7, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
};
}
