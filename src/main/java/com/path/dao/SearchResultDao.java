/*
 * Keeps SearchResult entities in the SEARCH_RESULT table through greenDAO, using the
 * keywordAndFeed string as the primary key in the _id column. The list of search term ids is
 * written as one blob made by DbUtils.serialize and read back as an ArrayList, and created is
 * stored as epoch milliseconds. bindValues and both readEntity methods follow the column order of
 * createTable: key, ids blob, created.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.SearchResult;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import de.greenrobot.dao.Property;

public class SearchResultDao extends AbstractDao<SearchResult, String> {

    public static final String TABLENAME = "SEARCH_RESULT";

    public SearchResultDao(DaoConfig config) {
        super(config);
    }
    
    public SearchResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is named _id though it holds keywordAndFeed.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_RESULT' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: keywordAndFeed
                "'SEARCH_TERM_IDS' BLOB," + // 1: searchTermIds
                "'CREATED' INTEGER);"); // 2: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_RESULT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchResult entity) {
        // Null fields are skipped below, so clearing first stores them as NULL rather than values
        // from an earlier entity.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String keywordAndFeed = entity.keywordAndFeed;
        if (keywordAndFeed != null) {
            stmt.bindString(1, keywordAndFeed);
        }
 
        List<Long> searchTermIds = entity.searchTermIds;
        if (searchTermIds != null) {
            // The whole list goes into one blob, so single ids cannot be matched in SQL; an empty
            // list is still serialized, while only a null list leaves the column NULL.
            stmt.bindBlob(2, DbUtils.serialize(searchTermIds));
        }
 
        Date created = entity.created;
        if (created != null) {
            // Stored as getTime() milliseconds: a Date 1000 ms after the epoch stores 1000, and
            // readEntity rebuilds it with new Date(1000).
            stmt.bindLong(3, created.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override    
    public SearchResult readEntity(Cursor cursor, int offset) {
        // The ids blob is deserialized as an ArrayList and cast to a raw List, so the Long element
        // type is not checked when the row is read.
        SearchResult entity = new SearchResult(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keywordAndFeed
            cursor.isNull(offset + 1) ? null : (List)DbUtils.deserialize(cursor.getBlob(offset + 1), ArrayList.class), // searchTermIds
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)) // created
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchResult entity, int offset) {
        // Overwrites all three fields of an existing entity, nulling any whose column is NULL.
        entity.keywordAndFeed = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.searchTermIds = cursor.isNull(offset + 1) ? null : (List)DbUtils.deserialize(cursor.getBlob(offset + 1), ArrayList.class);
        entity.created = cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2));
     }
    
    @Override
    protected String updateKeyAfterInsert(SearchResult entity, long rowId) {
        // keywordAndFeed is the key, so the rowId from the insert is ignored.
        return entity.keywordAndFeed;
    }
    
    @Override
    public String getKey(SearchResult entity) {
        // Gives null for a null entity and for one without keywordAndFeed.
        if(entity != null) {
            return entity.keywordAndFeed;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    

/**
 * Properties of entity SearchResult.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public static class Properties {

    /**
     * Marked as primary key; the property is keywordAndFeed but the column is _id.
     */
    public final static Property KeywordAndFeed = new Property(0, String.class, "keywordAndFeed", true, "_id");

    /**
     * byte[] matches the serialized blob, not the List held by the entity.
     */
    public final static Property SearchTermIds = new Property(1, byte[].class, "searchTermIds", false, "SEARCH_TERM_IDS");

    /**
     * Declared as Date while the column holds the epoch milliseconds written by bindValues.
     */
    public final static Property Created = new Property(2, Date.class, "created", false, "CREATED");

}
}
