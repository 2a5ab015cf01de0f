package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Feed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "FEED".
 */
public class FeedDao extends AbstractDao<Feed, Long> {

    public static final String TABLENAME = "FEED";

    /**
     * Properties of entity Feed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property CreatedMillis = new Property(2, Long.class, "createdMillis", false, "CREATED_MILLIS");
        public final static Property LastAccessedMillis = new Property(3, Long.class, "lastAccessedMillis", false, "LAST_ACCESSED_MILLIS");
        public final static Property LastFeedMomentIdFromServer = new Property(4, String.class, "lastFeedMomentIdFromServer", false, "LAST_FEED_MOMENT_ID_FROM_SERVER");
    };

    public FeedDao(DaoConfig config) {
        super(config);
    }

    public FeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FEED' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "'ID' TEXT," + // 1: id
                "'CREATED_MILLIS' INTEGER," + // 2: createdMillis
                "'LAST_ACCESSED_MILLIS' INTEGER," + // 3: lastAccessedMillis
                "'LAST_FEED_MOMENT_ID_FROM_SERVER' TEXT);"); // 4: lastFeedMomentIdFromServer
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FEED'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Feed entity) {
        stmt.clearBindings();
        entity.onBeforeSave();

        Long localId = entity.localId;
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.id;
        if (id != null) {
            stmt.bindString(2, id);
        }

        Long createdMillis = entity.createdMillis;
        if (createdMillis != null) {
            stmt.bindLong(3, createdMillis);
        }

        Long lastAccessedMillis = entity.lastAccessedMillis;
        if (lastAccessedMillis != null) {
            stmt.bindLong(4, lastAccessedMillis);
        }

        String lastFeedMomentIdFromServer = entity.lastFeedMomentIdFromServer;
        if (lastFeedMomentIdFromServer != null) {
            stmt.bindString(5, lastFeedMomentIdFromServer);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Feed readEntity(Cursor cursor, int offset) {
        Feed entity = new Feed( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createdMillis
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastAccessedMillis
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // lastFeedMomentIdFromServer
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Feed entity, int offset) {
        entity.localId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.createdMillis = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.lastAccessedMillis = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.lastFeedMomentIdFromServer = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(Feed entity, long rowId) {
        entity.localId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Feed entity) {
        if(entity != null) {
            return entity.localId;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
