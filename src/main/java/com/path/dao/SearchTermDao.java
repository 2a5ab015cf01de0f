/*
 * Maps SearchTerm entities to rows of the SEARCH_TERM SQLite table for greenDAO's AbstractDao,
 * which calls these overrides when it inserts, loads and updates. createTable builds the table
 * plus a unique index and dropTable removes the table. bindValues writes an entity into a prepared
 * statement and both readEntity forms read a cursor row back, all in one column order: Properties
 * ordinals and cursor offsets start at zero, bind indices one higher. The key is a
 * SQLite-generated Long, which updateKeyAfterInsert copies back into the entity after an insert.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.SearchTerm;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table SEARCH_TERM.
*/
public class SearchTermDao extends AbstractDao<SearchTerm, Long> {

    /**
     * Must stay equal to the quoted table name in the SQL strings below, which repeat the literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "SEARCH_TERM";

    public SearchTermDao(DaoConfig config) {
        super(config);
    }
    
    public SearchTermDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists true both statements do
        // nothing when already present, e.g. "CREATE TABLE IF NOT EXISTS 'SEARCH_TERM' (...".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_TERM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: termId
                "'DISPLAY_STRING' TEXT NOT NULL ," + // 1: displayString
                "'SEARCH_STRING' TEXT NOT NULL ," + // 2: searchString
                "'SUB_TYPE' TEXT," + // 3: subType
                "'STORY_ID' INTEGER," + // 4: storyId
                "'NAME_KEY' TEXT NOT NULL ," + // 5: nameKey
                "'ITEM_ID' TEXT NOT NULL ," + // 6: itemId
                "'TYPE' INTEGER);"); // 7: type
        // Makes the triple (NAME_KEY, TYPE, ITEM_ID) unique, so inserting a second row with the
        // same three values fails; under SQLite rules NULLs count as distinct here, so rows whose
        // TYPE is null never collide on it.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SEARCH_TERM_NAME_KEY_TYPE_ITEM_ID ON SEARCH_TERM" +
                " (NAME_KEY,TYPE,ITEM_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_TERM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchTerm entity) {
        // The statement is reused across entities, so clearing first makes each nullable field
        // skipped below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Runs before any field is read, so whatever it sets on the entity is what gets bound.
        entity.onBeforeSave();
        Long termId = entity.termId;
        // A null termId leaves parameter 1 as NULL, letting AUTOINCREMENT assign the key on
        // insert.
        if (termId != null) {
            stmt.bindLong(1, termId);
        }
        // These four NOT NULL columns are bound without a null check, and Android's bindString
        // rejects null with IllegalArgumentException, so displayString, searchString, nameKey and
        // itemId must be set before saving.
        stmt.bindString(2, entity.displayString);
        stmt.bindString(3, entity.searchString);
 
        String subType = entity.subType;
        if (subType != null) {
            stmt.bindString(4, subType);
        }
 
        Integer storyId = entity.storyId;
        if (storyId != null) {
            stmt.bindLong(5, storyId);
        }
        stmt.bindString(6, entity.nameKey);
        stmt.bindString(7, entity.itemId);
 
        SearchTerm.Type type = entity.type;
        if (type != null) {
            // Stored as the enum ordinal, e.g. the third constant is written as 2; reordering or
            // inserting constants in SearchTerm.Type changes what existing rows decode to.
            stmt.bindLong(8, type.ordinal());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchTerm readEntity(Cursor cursor, int offset) {
        // Cursor offset + i holds the column bound at index i + 1 in bindValues; the NOT NULL text
        // columns are read without an isNull check.
        SearchTerm entity = new SearchTerm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // termId
            cursor.getString(offset + 1), // displayString
            cursor.getString(offset + 2), // searchString
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // storyId
            cursor.getString(offset + 5), // nameKey
            cursor.getString(offset + 6), // itemId
            cursor.isNull(offset + 7) ? null : JsonUtils.enumAt(cursor.getInt(offset + 7), SearchTerm.Type.class) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchTerm entity, int offset) {
        // Refills an existing instance in place with the same mapping as the constructor-based
        // readEntity; the two must change together when a column changes.
        entity.termId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.displayString = cursor.getString(offset + 1);
        entity.searchString = cursor.getString(offset + 2);
        entity.subType = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.storyId = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.nameKey = cursor.getString(offset + 5);
        entity.itemId = cursor.getString(offset + 6);
        // The stored ordinal is turned back into a SearchTerm.Type through JsonUtils.enumAt; a
        // NULL column gives a null type.
        entity.type = cursor.isNull(offset + 7) ? null : JsonUtils.enumAt(cursor.getInt(offset + 7), SearchTerm.Type.class);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SearchTerm entity, long rowId) {
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so the rowId returned by the insert is
        // the new termId.
        entity.termId = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchTerm entity) {
        if(entity != null) {
            return entity.termId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    

/** 
 * Properties of entity SearchTerm.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {

    /**
     * The first argument is the column ordinal used as the cursor offset, and true marks the key
     * property, stored in _id.
     */
    public final static Property TermId = new Property(0, Long.class, "termId", true, "_id");
    public final static Property DisplayString = new Property(1, String.class, "displayString", false, "DISPLAY_STRING");
    public final static Property SearchString = new Property(2, String.class, "searchString", false, "SEARCH_STRING");
    public final static Property SubType = new Property(3, String.class, "subType", false, "SUB_TYPE");
    public final static Property StoryId = new Property(4, Integer.class, "storyId", false, "STORY_ID");
    public final static Property NameKey = new Property(5, String.class, "nameKey", false, "NAME_KEY");
    public final static Property ItemId = new Property(6, String.class, "itemId", false, "ITEM_ID");
    /**
     * Declared Integer because the column holds the enum ordinal, so query conditions on it take
     * ordinal numbers rather than Type constants.
     */
    public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
}
}
