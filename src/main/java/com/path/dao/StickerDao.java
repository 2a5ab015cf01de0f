/*
 * Maps Sticker entities to rows of the STICKER table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, bindValues copies the fourteen fields into a statement, and the two
 * readEntity methods build or refill a Sticker from a cursor row, all sharing one column order.
 * The key is a String id carried by the entity rather than a generated number, so nothing is
 * written back after an insert. Every column except the key is nullable, and a null field is
 * stored and read back as SQL NULL.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Sticker;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table STICKER.
*/
public class StickerDao extends AbstractDao<Sticker, String> {

    /**
     * Kept equal to the literal 'STICKER' used in the SQL below.
     */
    public static final String TABLENAME = "STICKER";

    public StickerDao(DaoConfig config) {
        super(config);
    }
    
    public StickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS 'STICKER' (..."
        // and does nothing if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is TEXT PRIMARY KEY NOT NULL, which SQLite does not fill in the way it
        // fills an integer rowid key, so each sticker must carry its id before it is inserted.
        db.execSQL("CREATE TABLE " + constraint + "'STICKER' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'ORDER_INDEX' INTEGER," + // 2: orderIndex
                "'PACK_ID' TEXT," + // 3: packId
                "'WIDTH' INTEGER," + // 4: width
                "'HEIGHT' INTEGER," + // 5: height
                "'IS_DIRECTIONAL' INTEGER," + // 6: isDirectional
                "'ONE_XWIDTH' INTEGER," + // 7: oneXwidth
                "'ONE_XHEIGHT' INTEGER," + // 8: oneXheight
                "'COMMENT_ONE_XWIDTH' INTEGER," + // 9: commentOneXwidth
                "'COMMENT_ONE_XHEIGHT' INTEGER," + // 10: commentOneXheight
                "'FEED_ONE_XWIDTH' INTEGER," + // 11: feedOneXwidth
                "'FEED_ONE_XHEIGHT' INTEGER," + // 12: feedOneXheight
                "'WIDTH_SCALE' INTEGER);"); // 13: widthScale
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sticker entity) {
        // Because every column here is optional, clearing matters for each one: a field skipped
        // below stays NULL rather than inheriting the binding from the previously saved sticker.
        stmt.clearBindings();
 
        // Called first so that any values it assigns are included in the binding.
        entity.onBeforeSave();
        String id = entity.id;
        // The id must be set before saving: a null id leaves the _id parameter NULL, and the NOT
        // NULL constraint rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        Integer orderIndex = entity.orderIndex;
        if (orderIndex != null) {
            // Integer fields go through bindLong, which widens them without loss; readEntity reads
            // them back with getInt.
            stmt.bindLong(3, orderIndex);
        }
 
        String packId = entity.packId;
        if (packId != null) {
            stmt.bindString(4, packId);
        }
 
        Integer width = entity.width;
        if (width != null) {
            stmt.bindLong(5, width);
        }
 
        Integer height = entity.height;
        if (height != null) {
            stmt.bindLong(6, height);
        }
 
        Boolean isDirectional = entity.isDirectional;
        if (isDirectional != null) {
            // Booleans are stored as 1 or 0 in an INTEGER column, e.g. true becomes 1, while null
            // leaves the column NULL, so all three states survive a round trip.
            stmt.bindLong(7, isDirectional ? 1l: 0l);
        }
 
        Integer oneXwidth = entity.oneXwidth;
        if (oneXwidth != null) {
            stmt.bindLong(8, oneXwidth);
        }
 
        Integer oneXheight = entity.oneXheight;
        if (oneXheight != null) {
            stmt.bindLong(9, oneXheight);
        }
 
        Integer commentOneXwidth = entity.commentOneXwidth;
        if (commentOneXwidth != null) {
            stmt.bindLong(10, commentOneXwidth);
        }
 
        Integer commentOneXheight = entity.commentOneXheight;
        if (commentOneXheight != null) {
            stmt.bindLong(11, commentOneXheight);
        }
 
        Integer feedOneXwidth = entity.feedOneXwidth;
        if (feedOneXwidth != null) {
            stmt.bindLong(12, feedOneXwidth);
        }
 
        Integer feedOneXheight = entity.feedOneXheight;
        if (feedOneXheight != null) {
            stmt.bindLong(13, feedOneXheight);
        }
 
        Integer widthScale = entity.widthScale;
        if (widthScale != null) {
            // Bind indices run one above the column ordinals, so widthScale, ordinal 13, binds at
            // 14, the last parameter.
            stmt.bindLong(14, widthScale);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row that starts at offset, read as text because the
        // table's key is TEXT.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sticker readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order offset + 0 through offset + 13, and each isNull check
        // maps SQL NULL to a Java null instead of calling the getter on a NULL value.
        Sticker entity = new Sticker( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // orderIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // width
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isDirectional
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // oneXwidth
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // oneXheight
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // commentOneXwidth
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // commentOneXheight
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // feedOneXwidth
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // feedOneXheight
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // widthScale
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sticker entity, int offset) {
        // Overwrites every field of the given instance, including id, with the same mapping as the
        // constructor form; both must change together if a column is added.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.orderIndex = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.packId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.width = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.height = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        // Any nonzero stored value reads as true, e.g. 1 gives true and 0 gives false, matching
        // what bindValues writes.
        entity.isDirectional = cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0;
        entity.oneXwidth = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.oneXheight = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.commentOneXwidth = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.commentOneXheight = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        entity.feedOneXwidth = cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11);
        entity.feedOneXheight = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.widthScale = cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Sticker entity, long rowId) {
        // The insert's rowId is ignored because the key is the text id already on the entity,
        // which is returned unchanged.
        return entity.id;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Sticker entity) {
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
        // Tells AbstractDao that Sticker instances may be updated in place.
        return true;
    }
    

/** 
 * Properties of entity Sticker.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {

    /**
     * Ordinals 0 to 13 here must match the cursor offsets and the column order in createTable;
     * true flags the key property, stored in _id.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property Url = new Property(1, String.class, "url", false, "URL");
    public final static Property OrderIndex = new Property(2, Integer.class, "orderIndex", false, "ORDER_INDEX");
    public final static Property PackId = new Property(3, String.class, "packId", false, "PACK_ID");
    public final static Property Width = new Property(4, Integer.class, "width", false, "WIDTH");
    public final static Property Height = new Property(5, Integer.class, "height", false, "HEIGHT");
    /**
     * Declared Boolean though the column holds 1 or 0, matching the conversion done in bindValues
     * and readEntity.
     */
    public final static Property IsDirectional = new Property(6, Boolean.class, "isDirectional", false, "IS_DIRECTIONAL");
    public final static Property OneXwidth = new Property(7, Integer.class, "oneXwidth", false, "ONE_XWIDTH");
    public final static Property OneXheight = new Property(8, Integer.class, "oneXheight", false, "ONE_XHEIGHT");
    public final static Property CommentOneXwidth = new Property(9, Integer.class, "commentOneXwidth", false, "COMMENT_ONE_XWIDTH");
    public final static Property CommentOneXheight = new Property(10, Integer.class, "commentOneXheight", false, "COMMENT_ONE_XHEIGHT");
    public final static Property FeedOneXwidth = new Property(11, Integer.class, "feedOneXwidth", false, "FEED_ONE_XWIDTH");
    public final static Property FeedOneXheight = new Property(12, Integer.class, "feedOneXheight", false, "FEED_ONE_XHEIGHT");
    public final static Property WidthScale = new Property(13, Integer.class, "widthScale", false, "WIDTH_SCALE");
}
}
