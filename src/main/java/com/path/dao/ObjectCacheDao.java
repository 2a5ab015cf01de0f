package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.ObjectCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/**
 * DAO for table "OBJECT_CACHE".
 */
public class ObjectCacheDao extends AbstractDao<ObjectCache, String> {

    public static final String TABLENAME = "OBJECT_CACHE";

    /**
     * Properties of entity ObjectCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "_id");
        public final static Property Obj = new Property(1, byte[].class, "obj", false, "OBJ");
        public final static Property CreatedAtNs = new Property(2, Long.class, "createdAtNs", false, "CREATED_AT_NS");
        public final static Property UpdatedAtNs = new Property(3, Long.class, "updatedAtNs", false, "UPDATED_AT_NS");
    };

    public ObjectCacheDao(DaoConfig config) {
        super(config);
    }

    public ObjectCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OBJECT_CACHE' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "'OBJ' BLOB," + // 1: obj
                "'CREATED_AT_NS' INTEGER," + // 2: createdAtNs
                "'UPDATED_AT_NS' INTEGER);"); // 3: updatedAtNs
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OBJECT_CACHE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ObjectCache entity) {
        stmt.clearBindings();
        entity.onBeforeSave();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        Object obj = entity.obj;
        if (obj != null) {
            stmt.bindBlob(2, DbUtils.serialize(obj));
        }

        Long createdAtNs = entity.createdAtNs;
        if (createdAtNs != null) {
            stmt.bindLong(3, createdAtNs);
        }

        Long updatedAtNs = entity.updatedAtNs;
        if (updatedAtNs != null) {
            stmt.bindLong(4, updatedAtNs);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ObjectCache readEntity(Cursor cursor, int offset) {
        ObjectCache entity = new ObjectCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : DbUtils.deserialize(cursor.getBlob(offset + 1), Object.class), // obj
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createdAtNs
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // updatedAtNs
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ObjectCache entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.obj = cursor.isNull(offset + 1) ? null : DbUtils.deserialize(cursor.getBlob(offset + 1), Object.class);
        entity.createdAtNs = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.updatedAtNs = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    @Override
    protected String updateKeyAfterInsert(ObjectCache entity, long rowId) {
        return entity.key;
    }

    @Override
    public String getKey(ObjectCache entity) {
        if(entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
