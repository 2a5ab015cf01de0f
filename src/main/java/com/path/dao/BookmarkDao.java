/*
 * Maps Bookmark objects to rows of the BOOKMARK SQLite table through greenDAO's AbstractDao, which
 * calls these hooks when it inserts, loads or refreshes entities. The text query is the primary
 * key in column _id. bindValues and readEntity share one column order. The StoryType enum is
 * stored by its ordinal, and the two local flags are stored as 0 or 1.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.SearchTerm;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * The String key type matches the TEXT _id column that holds the query.
 */
public class BookmarkDao extends AbstractDao<Bookmark, String> {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Returning true tells AbstractDao that existing Bookmark instances may be changed in place,
     * which the three-argument readEntity does.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public BookmarkDao(DaoConfig config) {
        super(config);
    }

    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The names are in single quotes, which lets SQLite accept the reserved word ORDER as a
        // column name.
        db.execSQL("CREATE TABLE " + constraint + "'BOOKMARK' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: query
                "'TYPE' INTEGER," + // 1: type
                "'ORDER' INTEGER," + // 2: order
                "'DELETED_LOCALLY' INTEGER," + // 3: deletedLocally
                "'CREATED_LOCALLY' INTEGER);"); // 4: createdLocally
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOKMARK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Bookmark entity) {
        // The statement is reused between entities, so slots are reset to NULL first and a null
        // field cannot keep an earlier bookmark's value.
        stmt.clearBindings();
        // Runs before fields are read, so whatever it sets is what gets stored.
        entity.onBeforeSave();
 
        String query = entity.query;
        if (query != null) {
            stmt.bindString(1, query);
        }
 
        SearchTerm.StoryType type = entity.type;
        if (type != null) {
            // The stored value is the enum's declaration index, so reordering or inserting
            // StoryType constants changes what existing rows decode to.
            stmt.bindLong(2, type.ordinal());
        }
 
        Integer order = entity.order;
        if (order != null) {
            stmt.bindLong(3, order);
        }
 
        Boolean deletedLocally = entity.deletedLocally;
        if (deletedLocally != null) {
            // true is stored as 1 and false as 0; a null flag leaves the column NULL.
            stmt.bindLong(4, deletedLocally ? 1L: 0L);
        }
 
        Boolean createdLocally = entity.createdLocally;
        if (createdLocally != null) {
            stmt.bindLong(5, createdLocally ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // Each column n is read at offset+n; the type column's integer is turned back into a
        // StoryType by JsonUtils.enumAt.
        Bookmark entity = new Bookmark( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // query
            cursor.isNull(offset + 1) ? null : JsonUtils.enumAt(cursor.getInt(offset + 1), SearchTerm.StoryType.class), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // order
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // deletedLocally
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // createdLocally
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above.
        entity.query = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? null : JsonUtils.enumAt(cursor.getInt(offset + 1), SearchTerm.StoryType.class);
        entity.order = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.deletedLocally = cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0;
        entity.createdLocally = cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0;
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Bookmark entity, long rowId) {
        // rowId is ignored because the key is the text query set by the caller.
        return entity.query;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Bookmark entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.query;
        } else {
            return null;
        }
    }

/**
 * Properties of entity Bookmark.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {
    public final static Property Query = new Property(0, String.class, "query", true, "_id");
    /**
     * Column TYPE holds the ordinal integer, so queries on this property compare against ordinals.
     */
    public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
    public final static Property Order = new Property(2, Integer.class, "order", false, "ORDER");
    public final static Property DeletedLocally = new Property(3, Boolean.class, "deletedLocally", false, "DELETED_LOCALLY");
    public final static Property CreatedLocally = new Property(4, Boolean.class, "createdLocally", false, "CREATED_LOCALLY");
};
}
