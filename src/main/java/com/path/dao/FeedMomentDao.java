package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.FeedMoment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "FEED_MOMENT".
 */
public class FeedMomentDao extends AbstractDao<FeedMoment, Long> {

    public static final String TABLENAME = "FEED_MOMENT";

    /**
     * Properties of entity FeedMoment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property FeedLocalId = new Property(1, Long.class, "feedLocalId", false, "FEED_LOCAL_ID");
        public final static Property MomentId = new Property(2, String.class, "momentId", false, "MOMENT_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property MomentCreateDateMillis = new Property(4, Long.class, "momentCreateDateMillis", false, "MOMENT_CREATE_DATE_MILLIS");
        public final static Property MomentCreatedOnServerDateMillis = new Property(5, Long.class, "momentCreatedOnServerDateMillis", false, "MOMENT_CREATED_ON_SERVER_DATE_MILLIS");
    };

    public FeedMomentDao(DaoConfig config) {
        super(config);
    }

    public FeedMomentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FEED_MOMENT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "'FEED_LOCAL_ID' INTEGER," + // 1: feedLocalId
                "'MOMENT_ID' TEXT," + // 2: momentId
                "'USER_ID' TEXT," + // 3: userId
                "'MOMENT_CREATE_DATE_MILLIS' INTEGER," + // 4: momentCreateDateMillis
                "'MOMENT_CREATED_ON_SERVER_DATE_MILLIS' INTEGER);"); // 5: momentCreatedOnServerDateMillis
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FEED_MOMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FeedMoment entity) {
        stmt.clearBindings();
        entity.onBeforeSave();

        Long localId = entity.localId;
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        Long feedLocalId = entity.feedLocalId;
        if (feedLocalId != null) {
            stmt.bindLong(2, feedLocalId);
        }

        String momentId = entity.momentId;
        if (momentId != null) {
            stmt.bindString(3, momentId);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        Long momentCreateDateMillis = entity.momentCreateDateMillis;
        if (momentCreateDateMillis != null) {
            stmt.bindLong(5, momentCreateDateMillis);
        }

        Long momentCreatedOnServerDateMillis = entity.momentCreatedOnServerDateMillis;
        if (momentCreatedOnServerDateMillis != null) {
            stmt.bindLong(6, momentCreatedOnServerDateMillis);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FeedMoment readEntity(Cursor cursor, int offset) {
        FeedMoment entity = new FeedMoment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // feedLocalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // momentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // momentCreateDateMillis
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // momentCreatedOnServerDateMillis
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FeedMoment entity, int offset) {
        entity.localId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.feedLocalId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.momentId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.userId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.momentCreateDateMillis = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.momentCreatedOnServerDateMillis = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }

    @Override
    protected Long updateKeyAfterInsert(FeedMoment entity, long rowId) {
        entity.localId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(FeedMoment entity) {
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
