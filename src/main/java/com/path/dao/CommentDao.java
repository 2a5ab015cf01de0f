/*
 * Stores Comment entities in a SQLite table for greenDAO, keyed by the entity's string id, with an
 * index on the moment id column. bindValues flattens each field into a statement parameter.
 * Strings are stored as text, the Date as epoch milliseconds, the Booleans as 1 or 0, and the
 * object fields, a sticker, mention list, URL preview, user, location snapshot and link cache, as
 * serialized BLOBs. The readEntity methods reverse each conversion column by column. The column
 * order in createTable is the shared contract for bind indexes, cursor offsets and Property
 * ordinals.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.common.util.view.SpannableCache;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Mention;
import com.path.server.path.model2.UrlPreview;
import com.path.server.path.model2.User;
import com.path.stickers.GenericSticker;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import de.greenrobot.dao.Property;

/**
 * DAO for table "COMMENT".
 */
public class CommentDao extends AbstractDao<Comment, String> {

    public static final String TABLENAME = "COMMENT";


    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-aware constructor lets greenDAO reach sibling DAOs of the same DaoSession.
     */
    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so a repeated call with ifNotExists
        // true leaves both in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There are fifteen columns, positions 0 to 14. bindValues binds position + 1 (user, at
        // 14, binds as 15) and readEntity reads offset + position, so any change here must be
        // mirrored in both methods and in Properties.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MOMENT_ID' TEXT," + // 1: momentId
                "'CUSTOM_ID' TEXT," + // 2: customId
                "'LOCATION_ID' TEXT," + // 3: locationId
                "'USER_ID' TEXT," + // 4: userId
                "'BODY' TEXT," + // 5: body
                "'LOCATION_SNAPSHOT' BLOB," + // 6: locationSnapshot
                "'LINK_CACHE' BLOB," + // 7: linkCache
                "'CREATED' INTEGER," + // 8: created
                "'CREATED_LOCALLY' INTEGER," + // 9: createdLocally
                "'DELETED' INTEGER," + // 10: deleted
                "'STICKER' BLOB," + // 11: sticker
                "'MENTIONED_PEOPLE' BLOB," + // 12: mentioned_people
                "'URL_PREVIEW' BLOB," + // 13: urlPreview
                "'USER' BLOB);"); // 14: user

        // Indexes MOMENT_ID so that looking up the comments of one moment does not scan every row.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_MOMENT_ID ON COMMENT" +
                " (MOMENT_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // Clearing first is what turns an unset field into NULL; without it a reused statement
        // would carry the previous comment's value into a null field.
        stmt.clearBindings();
        // Fields are read only after this hook, so changes it makes to the entity are the ones
        // written.
        entity.onBeforeSave();
 
        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String momentId = entity.momentId;
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
 
        String customId = entity.customId;
        if (customId != null) {
            stmt.bindString(3, customId);
        }
 
        String locationId = entity.locationId;
        if (locationId != null) {
            stmt.bindString(4, locationId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String body = entity.body;
        if (body != null) {
            stmt.bindString(6, body);
        }
 
        LocationSnapshot locationSnapshot = entity.locationSnapshot;
        if (locationSnapshot != null) {
            // Complex objects are stored as opaque bytes, so their contents cannot be queried in
            // SQL; readEntity rebuilds each by passing its class to DbUtils.deserialize.
            stmt.bindBlob(7, DbUtils.serialize(locationSnapshot));
        }
 
        SpannableCache linkCache = entity.linkCache;
        if (linkCache != null) {
            stmt.bindBlob(8, DbUtils.serialize(linkCache));
        }
 
        Date created = entity.created;
        if (created != null) {
            // The Date is stored as epoch milliseconds; reading 1000 back, for example, yields new
            // Date(1000).
            stmt.bindLong(9, created.getTime());
        }
 
        Boolean createdLocally = entity.createdLocally;
        if (createdLocally != null) {
            // True is stored as 1 and false as 0, while null stays NULL, so all three Boolean
            // states round-trip.
            stmt.bindLong(10, createdLocally ? 1L: 0L);
        }
 
        Boolean deleted = entity.deleted;
        if (deleted != null) {
            stmt.bindLong(11, deleted ? 1L: 0L);
        }
 
        GenericSticker sticker = entity.sticker;
        if (sticker != null) {
            stmt.bindBlob(12, DbUtils.serialize(sticker));
        }
 
        List<Mention> mentioned_people = entity.mentioned_people;
        if (mentioned_people != null) {
            // The mention list is serialized as one blob and read back as an ArrayList, whatever
            // List type it was saved from.
            stmt.bindBlob(13, DbUtils.serialize(mentioned_people));
        }
 
        UrlPreview urlPreview = entity.urlPreview;
        if (urlPreview != null) {
            stmt.bindBlob(14, DbUtils.serialize(urlPreview));
        }
 
        User user = entity.user;
        if (user != null) {
            // The user is serialized whole into this row, so a copy saved here does not follow
            // later changes made elsewhere.
            stmt.bindBlob(15, DbUtils.serialize(user));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text id at column offset + 0; a NULL id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns map directly to positions 0 to 14; with offset 5, the body
        // would come from column 10. Every NULL column maps to a null argument, including the
        // Booleans, which are otherwise read via getShort and tested against zero.
        Comment entity = new Comment(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // momentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // customId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locationId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // body
            cursor.isNull(offset + 6) ? null : (LocationSnapshot)DbUtils.deserialize(cursor.getBlob(offset + 6), LocationSnapshot.class), // locationSnapshot
            cursor.isNull(offset + 7) ? null : (SpannableCache)DbUtils.deserialize(cursor.getBlob(offset + 7), SpannableCache.class), // linkCache
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // created
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // createdLocally
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // deleted
            cursor.isNull(offset + 11) ? null : (GenericSticker)DbUtils.deserialize(cursor.getBlob(offset + 11), GenericSticker.class), // sticker
            cursor.isNull(offset + 12) ? null : (List<Mention>)DbUtils.deserialize(cursor.getBlob(offset + 12), ArrayList.class), // mentioned_people
            cursor.isNull(offset + 13) ? null : (UrlPreview)DbUtils.deserialize(cursor.getBlob(offset + 13), UrlPreview.class), // urlPreview
            cursor.isNull(offset + 14) ? null : (User)DbUtils.deserialize(cursor.getBlob(offset + 14), User.class) // user
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Overwrites every field of the given instance, including ones that become null, using the
        // same index mapping as the constructing readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.momentId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.customId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.locationId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.userId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.body = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.locationSnapshot = cursor.isNull(offset + 6) ? null : (LocationSnapshot)DbUtils.deserialize(cursor.getBlob(offset + 6), LocationSnapshot.class);
        entity.linkCache = cursor.isNull(offset + 7) ? null : (SpannableCache)DbUtils.deserialize(cursor.getBlob(offset + 7), SpannableCache.class);
        entity.created = cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8));
        // Any non-zero stored value reads as true, not only 1.
        entity.createdLocally = cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0;
        entity.deleted = cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0;
        entity.sticker = cursor.isNull(offset + 11) ? null : (GenericSticker)DbUtils.deserialize(cursor.getBlob(offset + 11), GenericSticker.class);
        // The unchecked cast trusts the blob to hold a list of Mention; the element types are not
        // checked here.
        entity.mentioned_people = cursor.isNull(offset + 12) ? null : (List<Mention>)DbUtils.deserialize(cursor.getBlob(offset + 12), ArrayList.class);
        entity.urlPreview = cursor.isNull(offset + 13) ? null : (UrlPreview)DbUtils.deserialize(cursor.getBlob(offset + 13), UrlPreview.class);
        entity.user = cursor.isNull(offset + 14) ? null : (User)DbUtils.deserialize(cursor.getBlob(offset + 14), User.class);
     }
    
    @Override
    protected String updateKeyAfterInsert(Comment entity, long rowId) {
        // The string id is already the key, so the SQLite rowId passed in is not used.
        return entity.id;
    }
    
    @Override
    public String getKey(Comment entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to refresh existing Comment instances in place through
        // the second readEntity.
        return true;
    }
    

/**
 * Column properties of entity Comment.
 */
public static class Properties {
    /**
     * Ordinals match the createTable positions; Id alone is flagged as the primary key and maps to
     * '_id'.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property MomentId = new Property(1, String.class, "momentId", false, "MOMENT_ID");
    public final static Property CustomId = new Property(2, String.class, "customId", false, "CUSTOM_ID");
    public final static Property LocationId = new Property(3, String.class, "locationId", false, "LOCATION_ID");
    public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
    public final static Property Body = new Property(5, String.class, "body", false, "BODY");
    public final static Property LocationSnapshot = new Property(6, byte[].class, "locationSnapshot", false, "LOCATION_SNAPSHOT");
    public final static Property LinkCache = new Property(7, byte[].class, "linkCache", false, "LINK_CACHE");
    /**
     * The property type is Date even though the column holds INTEGER milliseconds.
     */
    public final static Property Created = new Property(8, Date.class, "created", false, "CREATED");
    public final static Property CreatedLocally = new Property(9, Boolean.class, "createdLocally", false, "CREATED_LOCALLY");
    public final static Property Deleted = new Property(10, Boolean.class, "deleted", false, "DELETED");
    /**
     * The BLOB-backed object fields are typed byte[] here, matching their stored form, not the
     * entity's Java type.
     */
    public final static Property Sticker = new Property(11, byte[].class, "sticker", false, "STICKER");
    public final static Property Mentioned_people = new Property(12, byte[].class, "mentioned_people", false, "MENTIONED_PEOPLE");
    public final static Property UrlPreview = new Property(13, byte[].class, "urlPreview", false, "URL_PREVIEW");
    public final static Property User = new Property(14, byte[].class, "user", false, "USER");
}
}
