/*
 * Stores Coverstory objects in the COVERSTORY SQLite table via greenDAO's AbstractDao, keyed by
 * the text id. bindValues flattens each entity into 22 statement parameters: strings as text,
 * times as integers, Booleans as 1 or 0, the two enums as ordinals, and nested people, story,
 * photo and video objects as blobs made by DbUtils.serialize. The two readEntity methods reverse
 * each step using the cursor offset, DbUtils.deserialize and JsonUtils.enumAt. Every position is
 * hard-coded, so createTable, bindValues, both readers and Properties must keep the same column
 * order.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.ServerProcessingState;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.dao.Property;

/** 
 * DAO for table COVERSTORY.
*/
public class CoverstoryDao extends AbstractDao<Coverstory, String> {

    /**
     * Used for the index statements; CREATE and DROP name the table literally, so a rename must
     * change both places.
     */
    public static final String TABLENAME = "COVERSTORY";

    public CoverstoryDao(DaoConfig config) {
        super(config);
    }
    
    public CoverstoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix guards the table and all three indexes alike, so a second call with true
        // leaves an existing schema untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The createdInSeconds, updated, last_updated and createdOnServerInSeconds values are kept
        // as TEXT, while the two DateMillis columns hold integers; of the time columns, only those
        // two millisecond ones are indexed.
        db.execSQL("CREATE TABLE " + constraint + "'COVERSTORY' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'CUSTOM_ID' TEXT," + // 1: customId
                "'USER_ID' TEXT," + // 2: userId
                "'CREATED_IN_SECONDS' TEXT," + // 3: createdInSeconds
                "'UPDATED' TEXT," + // 4: updated
                "'LAST_UPDATED' TEXT," + // 5: last_updated
                "'CREATED_ON_SERVER_IN_SECONDS' TEXT," + // 6: createdOnServerInSeconds
                "'CREATE_DATE_MILLIS' INTEGER," + // 7: createDateMillis
                "'CREATED_ON_SERVER_DATE_MILLIS' INTEGER," + // 8: createdOnServerDateMillis
                "'CREATED_LOCALLY' INTEGER," + // 9: createdLocally
                "'WRITTEN_TO_DB_NANOS' INTEGER," + // 10: writtenToDbNanos
                "'DELETED_LOCALLY' INTEGER," + // 11: deletedLocally
                "'STATE' INTEGER," + // 12: state
                "'PEOPLE_METADATA' BLOB," + // 13: peopleMetadata
                "'STORY_INFO' BLOB," + // 14: storyInfo
                "'SERVER_PHOTO_DATA' BLOB," + // 15: serverPhotoData
                "'SERVER_VIDEO_DATA' BLOB," + // 16: serverVideoData
                "'LOCAL_PHOTO_DATA' BLOB," + // 17: localPhotoData
                "'LOCAL_VIDEO_DATA' BLOB," + // 18: localVideoData
                "'TEMPLATE' INTEGER," + // 19: template
                "'MUTED' INTEGER," + // 20: muted
                "'NO_COVER' INTEGER);"); // 21: noCover
        // Index for lookups or filters on CUSTOM_ID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COVERSTORY_CUSTOM_ID ON " +
                TABLENAME + " (CUSTOM_ID);");
        // Indexes the local and server creation times; SQLite can walk an index in either
        // direction, so these also serve newest-first ordering.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COVERSTORY_CREATE_DATE_MILLIS_DESC ON " +
                TABLENAME + " (CREATE_DATE_MILLIS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COVERSTORY_CREATED_ON_SERVER_DATE_MILLIS_DESC ON " +
                TABLENAME + " (CREATED_ON_SERVER_DATE_MILLIS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes with it, so no separate DROP INDEX is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COVERSTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Coverstory entity) {
        // The statement is reused across inserts; clearing leaves every slot NULL, so a field
        // skipped below because it is null is stored as NULL rather than as the previous row's
        // value.
        stmt.clearBindings();
        // The entity's pre-save hook runs before any field is read, so whatever it fills in or
        // adjusts is what gets bound.
        entity.onBeforeSave();
 
        // _id is declared NOT NULL, so an entity whose id is null leaves parameter 1 unbound and
        // SQLite rejects the row.
        String id = entity.id;
        if (id != null) {
            // Bind index is cursor column plus one: id is column 0 and parameter 1, noCover is
            // column 21 and parameter 22.
            stmt.bindString(1, id);
        }
 
        String customId = entity.customId;
        if (customId != null) {
            stmt.bindString(2, customId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String createdInSeconds = entity.createdInSeconds;
        if (createdInSeconds != null) {
            stmt.bindString(4, createdInSeconds);
        }
 
        String updated = entity.updated;
        if (updated != null) {
            stmt.bindString(5, updated);
        }
 
        String last_updated = entity.last_updated;
        if (last_updated != null) {
            stmt.bindString(6, last_updated);
        }
 
        String createdOnServerInSeconds = entity.createdOnServerInSeconds;
        if (createdOnServerInSeconds != null) {
            stmt.bindString(7, createdOnServerInSeconds);
        }
 
        // Millisecond times go in as plain longs, matching the INTEGER columns that the
        // creation-time indexes cover.
        Long createDateMillis = entity.createDateMillis;
        if (createDateMillis != null) {
            stmt.bindLong(8, createDateMillis);
        }
 
        Long createdOnServerDateMillis = entity.createdOnServerDateMillis;
        if (createdOnServerDateMillis != null) {
            stmt.bindLong(9, createdOnServerDateMillis);
        }
 
        Boolean createdLocally = entity.createdLocally;
        if (createdLocally != null) {
            // Booleans become 1 or 0; the readers treat any nonzero value as true, so a stored 5
            // would read back as true.
            stmt.bindLong(10, createdLocally ? 1l: 0l);
        }
 
        Long writtenToDbNanos = entity.writtenToDbNanos;
        if (writtenToDbNanos != null) {
            stmt.bindLong(11, writtenToDbNanos);
        }
 
        Boolean deletedLocally = entity.deletedLocally;
        if (deletedLocally != null) {
            stmt.bindLong(12, deletedLocally ? 1l: 0l);
        }
 
        ServerProcessingState state = entity.state;
        if (state != null) {
            // Stored as the enum ordinal, so the meaning of existing rows depends on
            // ServerProcessingState keeping its constant order.
            stmt.bindLong(13, state.ordinal());
        }
 
        List<PersonMetadata> peopleMetadata = entity.peopleMetadata;
        if (peopleMetadata != null) {
            // The whole list becomes one blob, so its elements cannot be filtered in SQL; the
            // readers request it back from DbUtils.deserialize as an ArrayList.
            stmt.bindBlob(14, DbUtils.serialize(peopleMetadata));
        }
 
        Moment.StoryInfo storyInfo = entity.storyInfo;
        if (storyInfo != null) {
            // Each nested object is serialized on its own into its column, and read back by asking
            // DbUtils.deserialize for the same class.
            stmt.bindBlob(15, DbUtils.serialize(storyInfo));
        }
 
        Moment.Photo serverPhotoData = entity.serverPhotoData;
        if (serverPhotoData != null) {
            // Server and local photo and video data get separate blobs, so a story can hold both
            // the server copy and the local copy at once.
            stmt.bindBlob(16, DbUtils.serialize(serverPhotoData));
        }
 
        Moment.VideoWithPhoto serverVideoData = entity.serverVideoData;
        if (serverVideoData != null) {
            stmt.bindBlob(17, DbUtils.serialize(serverVideoData));
        }
 
        Moment.Photo localPhotoData = entity.localPhotoData;
        if (localPhotoData != null) {
            stmt.bindBlob(18, DbUtils.serialize(localPhotoData));
        }
 
        Moment.VideoWithPhoto localVideoData = entity.localVideoData;
        if (localVideoData != null) {
            stmt.bindBlob(19, DbUtils.serialize(localVideoData));
        }
 
        Moment.TemplateType template = entity.template;
        if (template != null) {
            // Template uses the same ordinal encoding as state, so Moment.TemplateType's constant
            // order is part of the stored format.
            stmt.bindLong(20, template.ordinal());
        }
 
        Boolean muted = entity.muted;
        if (muted != null) {
            stmt.bindLong(21, muted ? 1l: 0l);
        }
 
        Boolean noCover = entity.noCover;
        if (noCover != null) {
            stmt.bindLong(22, noCover ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 0 the id is
        // column 0, with offset 10 it would be column 10 and noCover column 31.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Coverstory readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so a NULL column yields a null field rather
        // than 0, false or an empty value; each blob goes to DbUtils.deserialize with its expected
        // class, and peopleMetadata is requested as ArrayList and cast to List<PersonMetadata>.
        Coverstory entity = new Coverstory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createdInSeconds
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updated
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // last_updated
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createdOnServerInSeconds
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createDateMillis
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // createdOnServerDateMillis
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // createdLocally
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // writtenToDbNanos
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // deletedLocally
            cursor.isNull(offset + 12) ? null : JsonUtils.enumAt(cursor.getInt(offset + 12), ServerProcessingState.class), // state
            cursor.isNull(offset + 13) ? null : (List<PersonMetadata>)DbUtils.deserialize(cursor.getBlob(offset + 13), ArrayList.class), // peopleMetadata
            cursor.isNull(offset + 14) ? null : (Moment.StoryInfo)DbUtils.deserialize(cursor.getBlob(offset + 14), Moment.StoryInfo.class), // storyInfo
            cursor.isNull(offset + 15) ? null : (Moment.Photo)DbUtils.deserialize(cursor.getBlob(offset + 15), Moment.Photo.class), // serverPhotoData
            cursor.isNull(offset + 16) ? null : (Moment.VideoWithPhoto)DbUtils.deserialize(cursor.getBlob(offset + 16), Moment.VideoWithPhoto.class), // serverVideoData
            cursor.isNull(offset + 17) ? null : (Moment.Photo)DbUtils.deserialize(cursor.getBlob(offset + 17), Moment.Photo.class), // localPhotoData
            cursor.isNull(offset + 18) ? null : (Moment.VideoWithPhoto)DbUtils.deserialize(cursor.getBlob(offset + 18), Moment.VideoWithPhoto.class), // localVideoData
            cursor.isNull(offset + 19) ? null : JsonUtils.enumAt(cursor.getInt(offset + 19), Moment.TemplateType.class), // template
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // muted
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0 // noCover
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Coverstory entity, int offset) {
        // Refills an existing Coverstory in place, column for column like the constructor form
        // above; a change to one reader must be copied to the other.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.customId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.createdInSeconds = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.updated = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.last_updated = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.createdOnServerInSeconds = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.createDateMillis = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        entity.createdOnServerDateMillis = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        // getShort followed by != 0 maps 0 to false and any other stored integer to true.
        entity.createdLocally = cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0;
        entity.writtenToDbNanos = cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
        entity.deletedLocally = cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0;
        // enumAt is handed the ordinal that bindValues wrote from state.ordinal().
        entity.state = cursor.isNull(offset + 12) ? null : JsonUtils.enumAt(cursor.getInt(offset + 12), ServerProcessingState.class);
        // The cast to List<PersonMetadata> is unchecked, so the element types are whatever
        // DbUtils.deserialize builds from the blob.
        entity.peopleMetadata = cursor.isNull(offset + 13) ? null : (List<PersonMetadata>)DbUtils.deserialize(cursor.getBlob(offset + 13), ArrayList.class);
        entity.storyInfo = cursor.isNull(offset + 14) ? null : (Moment.StoryInfo)DbUtils.deserialize(cursor.getBlob(offset + 14), Moment.StoryInfo.class);
        entity.serverPhotoData = cursor.isNull(offset + 15) ? null : (Moment.Photo)DbUtils.deserialize(cursor.getBlob(offset + 15), Moment.Photo.class);
        entity.serverVideoData = cursor.isNull(offset + 16) ? null : (Moment.VideoWithPhoto)DbUtils.deserialize(cursor.getBlob(offset + 16), Moment.VideoWithPhoto.class);
        entity.localPhotoData = cursor.isNull(offset + 17) ? null : (Moment.Photo)DbUtils.deserialize(cursor.getBlob(offset + 17), Moment.Photo.class);
        entity.localVideoData = cursor.isNull(offset + 18) ? null : (Moment.VideoWithPhoto)DbUtils.deserialize(cursor.getBlob(offset + 18), Moment.VideoWithPhoto.class);
        // Same ordinal decoding as state, here for Moment.TemplateType.
        entity.template = cursor.isNull(offset + 19) ? null : JsonUtils.enumAt(cursor.getInt(offset + 19), Moment.TemplateType.class);
        entity.muted = cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0;
        entity.noCover = cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0;
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Coverstory entity, long rowId) {
        // The key is the entity's own text id, so the rowId SQLite returns from the insert is
        // ignored.
        return entity.id;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Coverstory entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored Coverstory instances may be updated in
        // place.
        return true;
    }
    

/**
 * Properties of entity Coverstory.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {
    /**
     * Each Property holds index, Java type, field name, primary-key flag and column name; the
     * index must equal the column's position, and only Id is a primary key, on _id.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property CustomId = new Property(1, String.class, "customId", false, "CUSTOM_ID");
    public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    public final static Property CreatedInSeconds = new Property(3, String.class, "createdInSeconds", false, "CREATED_IN_SECONDS");
    public final static Property Updated = new Property(4, String.class, "updated", false, "UPDATED");
    public final static Property Last_updated = new Property(5, String.class, "last_updated", false, "LAST_UPDATED");
    public final static Property CreatedOnServerInSeconds = new Property(6, String.class, "createdOnServerInSeconds", false, "CREATED_ON_SERVER_IN_SECONDS");
    public final static Property CreateDateMillis = new Property(7, Long.class, "createDateMillis", false, "CREATE_DATE_MILLIS");
    public final static Property CreatedOnServerDateMillis = new Property(8, Long.class, "createdOnServerDateMillis", false, "CREATED_ON_SERVER_DATE_MILLIS");
    public final static Property CreatedLocally = new Property(9, Boolean.class, "createdLocally", false, "CREATED_LOCALLY");
    public final static Property WrittenToDbNanos = new Property(10, Long.class, "writtenToDbNanos", false, "WRITTEN_TO_DB_NANOS");
    public final static Property DeletedLocally = new Property(11, Boolean.class, "deletedLocally", false, "DELETED_LOCALLY");
    /**
     * State and Template are typed Integer because their columns hold enum ordinals.
     */
    public final static Property State = new Property(12, Integer.class, "state", false, "STATE");
    /**
     * The blob properties are typed byte[]; their columns hold serialized objects, so SQL
     * conditions on them compare raw bytes.
     */
    public final static Property PeopleMetadata = new Property(13, byte[].class, "peopleMetadata", false, "PEOPLE_METADATA");
    public final static Property StoryInfo = new Property(14, byte[].class, "storyInfo", false, "STORY_INFO");
    public final static Property ServerPhotoData = new Property(15, byte[].class, "serverPhotoData", false, "SERVER_PHOTO_DATA");
    public final static Property ServerVideoData = new Property(16, byte[].class, "serverVideoData", false, "SERVER_VIDEO_DATA");
    public final static Property LocalPhotoData = new Property(17, byte[].class, "localPhotoData", false, "LOCAL_PHOTO_DATA");
    public final static Property LocalVideoData = new Property(18, byte[].class, "localVideoData", false, "LOCAL_VIDEO_DATA");
    public final static Property Template = new Property(19, Integer.class, "template", false, "TEMPLATE");
    public final static Property Muted = new Property(20, Boolean.class, "muted", false, "MUTED");
    public final static Property NoCover = new Property(21, Boolean.class, "noCover", false, "NO_COVER");
}
}
