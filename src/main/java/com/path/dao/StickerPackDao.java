/*
 * Maps StickerPack entities to rows of the STICKER_PACK table for greenDAO's AbstractDao:
 * bindValues fills a statement in column order and the readEntity methods rebuild an entity from a
 * cursor row. Plain fields go to TEXT and INTEGER columns and the featured flag to 1 or 0, while
 * the descriptions list and the Images object are turned into bytes by DbUtils.serialize, stored
 * as BLOBs and restored by DbUtils.deserialize. The key is the entity's own String id, so inserts
 * do not assign it.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.StickerPack;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.dao.Property;

/** 
 * DAO for table STICKER_PACK.
*/
public class StickerPackDao extends AbstractDao<StickerPack, String> {

    /**
     * Equal to the literal 'STICKER_PACK' repeated in the SQL below.
     */
    public static final String TABLENAME = "STICKER_PACK";

    public StickerPackDao(DaoConfig config) {
        super(config);
    }
    
    public StickerPackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DESCRIPTIONS and IMAGES hold serialized objects as bytes, so queries see only those
        // bytes, not the fields inside; _id is TEXT and must come from the entity.
        db.execSQL("CREATE TABLE " + constraint + "'STICKER_PACK' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'SUB_TITLE' TEXT," + // 2: subTitle
                "'ORDER_INDEX' INTEGER," + // 3: orderIndex
                "'PRODUCT_ID' TEXT," + // 4: productId
                "'FEATURED' INTEGER," + // 5: featured
                "'ARTIST_URL' TEXT," + // 6: artistUrl
                "'FULL_BACKGROUND_URL' TEXT," + // 7: fullBackgroundUrl
                "'DESCRIPTIONS' BLOB," + // 8: descriptions
                "'IMAGES' BLOB);"); // 9: images
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKER_PACK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StickerPack entity) {
        // Clearing first turns every field skipped below into NULL instead of the value bound for
        // the previous pack.
        stmt.clearBindings();
 
        // Invoked before the fields are copied, so values it sets are the ones stored.
        entity.onBeforeSave();
        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subTitle = entity.subTitle;
        if (subTitle != null) {
            stmt.bindString(3, subTitle);
        }
 
        Integer orderIndex = entity.orderIndex;
        if (orderIndex != null) {
            stmt.bindLong(4, orderIndex);
        }
 
        String productId = entity.productId;
        if (productId != null) {
            stmt.bindString(5, productId);
        }
 
        Boolean featured = entity.featured;
        if (featured != null) {
            // true is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(6, featured ? 1l: 0l);
        }
 
        String artistUrl = entity.artistUrl;
        if (artistUrl != null) {
            stmt.bindString(7, artistUrl);
        }
 
        String fullBackgroundUrl = entity.fullBackgroundUrl;
        if (fullBackgroundUrl != null) {
            stmt.bindString(8, fullBackgroundUrl);
        }
 
        List<Product.Description> descriptions = entity.descriptions;
        if (descriptions != null) {
            // The list becomes bytes through DbUtils.serialize, and readEntity must use the
            // matching DbUtils.deserialize to get it back, so both sides change together.
            stmt.bindBlob(9, DbUtils.serialize(descriptions));
        }
 
        StickerPack.Images images = entity.images;
        if (images != null) {
            // Stored the same way as descriptions; parameter 10 is the last of the ten columns.
            stmt.bindBlob(10, DbUtils.serialize(images));
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StickerPack readEntity(Cursor cursor, int offset) {
        // Offsets 8 and 9 hold the serialized blobs, and a NULL blob yields a null field without
        // calling the deserializer.
        StickerPack entity = new StickerPack( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subTitle
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // orderIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productId
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // featured
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // artistUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fullBackgroundUrl
            cursor.isNull(offset + 8) ? null : (List<Product.Description>) DbUtils.deserialize(cursor.getBlob(offset + 8), ArrayList.class), // descriptions
            cursor.isNull(offset + 9) ? null : (StickerPack.Images) DbUtils.deserialize(cursor.getBlob(offset + 9), StickerPack.Images.class) // images
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StickerPack entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.subTitle = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.orderIndex = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.productId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.featured = cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0;
        entity.artistUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.fullBackgroundUrl = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // The blob is deserialized with ArrayList.class as the target type and then cast to
        // List<Product.Description>; the cast does not check the element type, since generics are
        // erased at runtime.
        entity.descriptions = cursor.isNull(offset + 8) ? null : (List<Product.Description>) DbUtils.deserialize(cursor.getBlob(offset + 8), ArrayList.class);
        // Images are deserialized straight to StickerPack.Images, mirroring the serialize call in
        // bindValues.
        entity.images = cursor.isNull(offset + 9) ? null : (StickerPack.Images) DbUtils.deserialize(cursor.getBlob(offset + 9), StickerPack.Images.class);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(StickerPack entity, long rowId) {
        // The insert's rowId is unused since the key is the pack's text id, returned as is.
        return entity.id;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(StickerPack entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that StickerPack instances may be updated in place.
        return true;
    }
    

/** 
 * Properties of entity StickerPack.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public static class Properties {

    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    public final static Property SubTitle = new Property(2, String.class, "subTitle", false, "SUB_TITLE");
    public final static Property OrderIndex = new Property(3, Integer.class, "orderIndex", false, "ORDER_INDEX");
    public final static Property ProductId = new Property(4, String.class, "productId", false, "PRODUCT_ID");
    public final static Property Featured = new Property(5, Boolean.class, "featured", false, "FEATURED");
    public final static Property ArtistUrl = new Property(6, String.class, "artistUrl", false, "ARTIST_URL");
    public final static Property FullBackgroundUrl = new Property(7, String.class, "fullBackgroundUrl", false, "FULL_BACKGROUND_URL");
    /**
     * Typed byte[] because the column stores serialized bytes, so a query condition on it compares
     * raw bytes, not Description objects.
     */
    public final static Property Descriptions = new Property(8, byte[].class, "descriptions", false, "DESCRIPTIONS");
    public final static Property Images = new Property(9, byte[].class, "images", false, "IMAGES");
}
}
