/*
 * Stores FriendList entities in the two-column FRIEND_LIST table through greenDAO's AbstractDao.
 * The user id is the text primary key, and the list of friend ids is flattened into one TEXT
 * value. bindValues writes a row from an entity, while readKey and the readEntity methods rebuild
 * one from a cursor. Column positions 0 and 1 must agree across the schema, the bind indexes, the
 * read offsets and Properties.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.FriendList;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;
import de.greenrobot.dao.Property;

/**
 * Keyed by userId, which is held in the text column _id rather than in SQLite's rowid.
 */
public class FriendListDao extends AbstractDao<FriendList, String> {
    public static final String TABLENAME = "FRIEND_LIST";

    public FriendListDao(DaoConfig config) {
        super(config);
    }
    
    public FriendListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_LIST' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "'FRIEND_IDS' TEXT);"); // 1: friendIds
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_LIST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FriendList entity) {
        stmt.clearBindings();
        // The entity's save hook runs before its fields are read, so any changes it makes are what
        // get bound.
        entity.onBeforeSave();

        String userId = entity.userId;
 		if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        List<String> friendIds = entity.friendIds;
 		if (friendIds != null) {
            // DbUtils.serializeStringList encodes the list into one string, and
            // DbUtils.deserializeStringList decodes it on read. A null list stays unbound and is
            // stored as NULL.
            stmt.bindString(2, DbUtils.serializeStringList(friendIds));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FriendList readEntity(Cursor cursor, int offset) {
        FriendList entity = new FriendList(
 			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
 			cursor.isNull(offset + 1) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 1)) // friendIds
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendList entity, int offset) {
        entity.userId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.friendIds = cursor.isNull(offset + 1) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 1));
     }
    
    @Override
    protected String updateKeyAfterInsert(FriendList entity, long rowId) {
        // The key is userId itself, so the rowId from the insert is ignored.
        return entity.userId;
    }
    
    @Override
    public String getKey(FriendList entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.userId;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    

/**
 * Properties of entity FriendList.<br/>
 * Can be used for referencing column names.
 */
public static class Properties {
    public final static Property UserId = new Property(0, String.class, "userId", true, "_id");
    /**
     * Declared as List although the column is TEXT, which holds the serialized string form of the
     * list.
     */
    public final static Property FriendIds = new Property(1, List.class, "friendIds", false, "FRIEND_IDS");
}
}
