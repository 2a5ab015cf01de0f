/*
 * Maps Application objects to the APPLICATION table through greenDAO's AbstractDao, keyed by a
 * text id. bindValues writes the name, a color integer and the Links and Icons objects, the last
 * two as DbUtils blobs, and the two readEntity methods rebuild the entity from a cursor starting
 * at a caller-given offset. The column order in createTable fixes the bind positions, the cursor
 * offsets and the Properties indexes.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Application;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "APPLICATION".
*/
public class ApplicationDao extends AbstractDao<Application, String> {

    public static final String TABLENAME = "APPLICATION";

    public ApplicationDao(DaoConfig config) {
        super(config);
    }
    
    public ApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column n here is bind position n+1 and cursor offset+n below; color, column 4, is bound
        // at 5 and read at offset+4.
        db.execSQL("CREATE TABLE " + constraint + "'APPLICATION' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'LINKS' BLOB," + // 2: links
                "'ICONS' BLOB," + // 3: icons
                "'COLOR' INTEGER);"); // 4: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPLICATION'";
        db.execSQL(sql);
    }

    /**
     * Clears earlier bindings first so that each null field below reaches its column as SQL NULL;
     * onBeforeSave runs before any field is read, so its changes are stored.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Application entity) {
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.id;
        // A null id stays unbound and becomes NULL, which the NOT NULL primary key rejects, so the
        // id must be set before insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Application.Links links = entity.links;
        if (links != null) {
            // Links and Icons are stored as opaque blobs, readable back whole but not searchable
            // in SQL.
            stmt.bindBlob(3, DbUtils.serialize(links));
        }
 
        Application.Icons icons = entity.icons;
        if (icons != null) {
            stmt.bindBlob(4, DbUtils.serialize(icons));
        }
 
        Integer color = entity.color;
        if (color != null) {
            // Color is widened to long for binding and read back with getInt, so only int-sized
            // values round trip.
            stmt.bindLong(5, color);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new Application from the five columns starting at offset, with each SQL NULL
     * becoming a Java null.
     */
    @Override
    public Application readEntity(Cursor cursor, int offset) {
        Application entity = new Application(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : (Application.Links) DbUtils.deserialize(cursor.getBlob(offset + 2), Application.Links.class), // links
            cursor.isNull(offset + 3) ? null : (Application.Icons) DbUtils.deserialize(cursor.getBlob(offset + 3), Application.Icons.class), // icons
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // color
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity, including nulling those whose columns are
     * NULL; it must match the constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Application entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.links = cursor.isNull(offset + 2) ? null : (Application.Links) DbUtils.deserialize(cursor.getBlob(offset + 2), Application.Links.class);
        entity.icons = cursor.isNull(offset + 3) ? null : (Application.Icons) DbUtils.deserialize(cursor.getBlob(offset + 3), Application.Icons.class);
        entity.color = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
     }
    
    /**
     * The key is the entity's own id text, so the SQLite row id passed in is ignored.
     */
    @Override
    protected String updateKeyAfterInsert(Application entity, long rowId) {
        return entity.id;
    }
    
    @Override
    public String getKey(Application entity) {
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
 * Properties of entity Application.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public static class Properties {
    /**
     * Each Property mirrors one column's index, type, field name, key flag and column name; Links
     * and Icons are byte[] because their columns hold blobs.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property Links = new Property(2, byte[].class, "links", false, "LINKS");
    public final static Property Icons = new Property(3, byte[].class, "icons", false, "ICONS");
    public final static Property Color = new Property(4, Integer.class, "color", false, "COLOR");
}
}
