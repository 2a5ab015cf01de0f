/*
 * Maps Cover objects to rows of the COVER SQLite table through greenDAO's AbstractDao, keyed by
 * the text id. createTable and dropTable manage the schema, bindValues writes an entity's fields
 * into a prepared statement, and the two readEntity methods turn a cursor row back into fields.
 * The CREATE TABLE text, the 1-based bind indexes, the 0-based cursor offsets and the Properties
 * indexes all share one column order, so adding or moving a column means changing all four
 * together.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.ServerProcessingState;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table COVER.
*/
public class CoverDao extends AbstractDao<Cover, String> {

    /**
     * Used in the index statements; the CREATE and DROP statements spell the name out again, so a
     * rename must touch both.
     */
    public static final String TABLENAME = "COVER";

    public CoverDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form also gives AbstractDao the DaoSession this DAO belongs to; the
     * single-argument form passes only the config.
     */
    public CoverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the same prefix guards the table and both indexes, so calling
        // createTable on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COVER' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SMALL_URL' TEXT," + // 1: smallUrl
                "'MEDIUM_URL' TEXT," + // 2: mediumUrl
                "'COMMON_FRIENDS' INTEGER," + // 3: commonFriends
                "'TOTAL_MOMENTS' INTEGER," + // 4: totalMoments
                "'STATE' INTEGER," + // 5: state
                "'LOCAL_CREATED_NANOTIME' INTEGER," + // 6: localCreatedNanotime
                "'LOCAL_UPDATED_MILLIS' INTEGER);"); // 7: localUpdatedMillis
        // Indexes on the two local time columns serve queries that filter or sort by them.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COVER_LOCAL_CREATED_NANOTIME ON " +
                TABLENAME + " (LOCAL_CREATED_NANOTIME);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COVER_LOCAL_UPDATED_MILLIS ON " +
                TABLENAME + " (LOCAL_UPDATED_MILLIS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COVER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Cover entity) {
        // The statement is reused, and a null field below is skipped rather than bound; clearing
        // first makes a skipped slot write NULL instead of the previous entity's value.
        stmt.clearBindings();
        // The entity's pre-save hook runs before any field is read, so whatever it sets is what
        // gets stored.
        entity.onBeforeSave();
 
        // _id is declared NOT NULL, so a Cover with a null id leaves parameter 1 unbound and
        // SQLite rejects the row.
        String id = entity.id;
        if (id != null) {
            // Bind positions are 1-based, one above the cursor column: id is column 0 and
            // parameter 1, localUpdatedMillis is column 7 and parameter 8.
            stmt.bindString(1, id);
        }
 
        String smallUrl = entity.smallUrl;
        if (smallUrl != null) {
            stmt.bindString(2, smallUrl);
        }
 
        String mediumUrl = entity.mediumUrl;
        if (mediumUrl != null) {
            stmt.bindString(3, mediumUrl);
        }
 
        Integer commonFriends = entity.commonFriends;
        if (commonFriends != null) {
            stmt.bindLong(4, commonFriends);
        }
 
        Integer totalMoments = entity.totalMoments;
        if (totalMoments != null) {
            stmt.bindLong(5, totalMoments);
        }
 
        ServerProcessingState state = entity.state;
        if (state != null) {
            // Stored as the enum ordinal, e.g. the third constant is written as 2, so reordering
            // ServerProcessingState's constants would change what existing rows read back as.
            stmt.bindLong(6, state.ordinal());
        }
 
        Long localCreatedNanotime = entity.localCreatedNanotime;
        if (localCreatedNanotime != null) {
            stmt.bindLong(7, localCreatedNanotime);
        }
 
        Long localUpdatedMillis = entity.localUpdatedMillis;
        if (localUpdatedMillis != null) {
            stmt.bindLong(8, localUpdatedMillis);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 4 the id is
        // read at 4 and STATE at 9.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Cover readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so a NULL comes back as a null field rather
        // than 0 or an empty value; STATE's ordinal is handed to JsonUtils.enumAt to rebuild the
        // enum.
        Cover entity = new Cover( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // smallUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mediumUrl
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // commonFriends
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // totalMoments
            cursor.isNull(offset + 5) ? null : JsonUtils.enumAt(cursor.getInt(offset + 5), ServerProcessingState.class), // state
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // localCreatedNanotime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // localUpdatedMillis
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cover entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form above; a change to one must be copied to the other.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.smallUrl = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mediumUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.commonFriends = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.totalMoments = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.state = cursor.isNull(offset + 5) ? null : JsonUtils.enumAt(cursor.getInt(offset + 5), ServerProcessingState.class);
        entity.localCreatedNanotime = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.localUpdatedMillis = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Cover entity, long rowId) {
        // The key is the entity's own text id, so the rowId SQLite returns from the insert is not
        // used.
        return entity.id;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Cover entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored Cover instances may be updated in place.
        return true;
    }
    

/**
 * Properties of entity Cover.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {
    /**
     * Each Property holds index, Java type, field name, primary-key flag and column name; the
     * index must equal the column's position, and only Id is a primary key, on _id.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property SmallUrl = new Property(1, String.class, "smallUrl", false, "SMALL_URL");
    public final static Property MediumUrl = new Property(2, String.class, "mediumUrl", false, "MEDIUM_URL");
    public final static Property CommonFriends = new Property(3, Integer.class, "commonFriends", false, "COMMON_FRIENDS");
    public final static Property TotalMoments = new Property(4, Integer.class, "totalMoments", false, "TOTAL_MOMENTS");
    /**
     * Typed Integer because the column holds the enum's ordinal, so query conditions on it compare
     * integers.
     */
    public final static Property State = new Property(5, Integer.class, "state", false, "STATE");
    public final static Property LocalCreatedNanotime = new Property(6, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
    public final static Property LocalUpdatedMillis = new Property(7, Long.class, "localUpdatedMillis", false, "LOCAL_UPDATED_MILLIS");
}
}
