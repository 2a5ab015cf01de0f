/*
 * Maps Product entities to and from the PRODUCT SQLite table through greenDAO's AbstractDao, keyed
 * by the text id stored in the _id column. createTable and dropTable issue the table DDL.
 * bindValues turns an entity into the seventeen parameters of a prepared statement, and the two
 * readEntity methods rebuild an entity from a cursor row, starting at a given column offset. Enums
 * are stored as their ordinals, Booleans as 0 or 1, and the nested Images, Lens and PaymentInfo
 * objects as blobs made by DbUtils.serialize. The column order in createTable, the bind indices,
 * the cursor offsets and the Properties indices must all agree.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductStatus;
import com.path.server.path.model2.ProductType;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class ProductDao extends AbstractDao<Product, String> {

    /**
     * Same table name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "PRODUCT";

    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'PRODUCT', so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing numbers give each column's zero-based cursor position, which readEntity
        // adds to its offset; bindValues uses that position plus one because statement parameters
        // start at 1.
        db.execSQL("CREATE TABLE " + constraint + "'PRODUCT' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'FEATURED_IN_MESSAGING' INTEGER," + // 2: featuredInMessaging
                "'VERSION' INTEGER," + // 3: version
                "'ENABLED' INTEGER," + // 4: enabled
                "'IS_NEW' INTEGER," + // 5: isNew
                "'PRODUCT_STATUS' INTEGER," + // 6: productStatus
                "'TITLE' TEXT," + // 7: title
                "'GOOGLE_PLAY_ID' TEXT," + // 8: googlePlayId
                "'AMAZON_STORE_ID' TEXT," + // 9: amazonStoreId
                "'IMAGES' BLOB," + // 10: images
                "'DISPLAY_INDEX' INTEGER," + // 11: displayIndex
                "'LENS' BLOB," + // 12: lens
                "'PAYMENT_INFO' BLOB," + // 13: paymentInfo
                "'STICKER_PACK_ID' TEXT," + // 14: stickerPackId
                "'LOCALIZED_PRICE' TEXT," + // 15: localizedPrice
                "'_FREE_TAP_TO_DOWNLOAD' INTEGER);"); // 16: _freeTapToDownload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRODUCT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Null fields below are skipped rather than bound, so clearing first makes them go in as
        // NULL instead of keeping a value bound for a previous entity when the statement is
        // reused.
        stmt.clearBindings();
        // Called before any field is read, so whatever onBeforeSave sets on the entity is what
        // gets stored.
        entity.onBeforeSave();
 
        String id = entity.id;
        if (id != null) {
            // Parameter index is column position plus one: id at column 0 binds to parameter 1,
            // and _freeTapToDownload at column 16 binds to 17.
            stmt.bindString(1, id);
        }
 
        ProductType type = entity.type;
        if (type != null) {
            // Only the ordinal is stored, so a row reads back as the same constant only while
            // ProductType keeps its constant order; adding a constant before existing ones changes
            // what saved rows mean.
            stmt.bindLong(2, type.ordinal());
        }
 
        Boolean featuredInMessaging = entity.featuredInMessaging;
        if (featuredInMessaging != null) {
            // true is stored as 1 and false as 0, and readEntity treats any nonzero value as true.
            stmt.bindLong(3, featuredInMessaging ? 1l: 0l);
        }
 
        Integer version = entity.version;
        if (version != null) {
            stmt.bindLong(4, version);
        }
 
        Boolean enabled = entity.enabled;
        if (enabled != null) {
            stmt.bindLong(5, enabled ? 1l: 0l);
        }
 
        Boolean isNew = entity.isNew;
        if (isNew != null) {
            stmt.bindLong(6, isNew ? 1l: 0l);
        }
 
        ProductStatus productStatus = entity.productStatus;
        if (productStatus != null) {
            stmt.bindLong(7, productStatus.ordinal());
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String googlePlayId = entity.googlePlayId;
        if (googlePlayId != null) {
            stmt.bindString(9, googlePlayId);
        }
 
        String amazonStoreId = entity.amazonStoreId;
        if (amazonStoreId != null) {
            stmt.bindString(10, amazonStoreId);
        }
 
        Product.Images images = entity.images;
        if (images != null) {
            // Nested objects are written as blobs from DbUtils.serialize and read back through
            // DbUtils.deserialize with the same class, so a column must always hold the one type
            // named in readEntity.
            stmt.bindBlob(11, DbUtils.serialize(images));
        }
 
        Integer displayIndex = entity.displayIndex;
        if (displayIndex != null) {
            stmt.bindLong(12, displayIndex);
        }
 
        Product.Lens lens = entity.lens;
        if (lens != null) {
            stmt.bindBlob(13, DbUtils.serialize(lens));
        }
 
        Product.PaymentInfo paymentInfo = entity.paymentInfo;
        if (paymentInfo != null) {
            stmt.bindBlob(14, DbUtils.serialize(paymentInfo));
        }
 
        String stickerPackId = entity.stickerPackId;
        if (stickerPackId != null) {
            stmt.bindString(15, stickerPackId);
        }
 
        String localizedPrice = entity.localizedPrice;
        if (localizedPrice != null) {
            stmt.bindString(16, localizedPrice);
        }
 
        Boolean _freeTapToDownload = entity._freeTapToDownload;
        if (_freeTapToDownload != null) {
            stmt.bindLong(17, _freeTapToDownload ? 1l: 0l);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset, giving null when _id is NULL, without building
        // the rest of the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override    
    public Product readEntity(Cursor cursor, int offset) {
        // Builds a new Product from the 17 columns in createTable order starting at offset; with
        // offset 3, for example, id comes from cursor column 3 and type from column 4. A NULL
        // column gives a null field rather than a default such as 0 or false.
        Product entity = new Product(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : JsonUtils.enumAt(cursor.getInt(offset + 1), ProductType.class), // type
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // featuredInMessaging
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // enabled
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isNew
            cursor.isNull(offset + 6) ? null : JsonUtils.enumAt(cursor.getInt(offset + 6), ProductStatus.class), // productStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // googlePlayId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // amazonStoreId
            cursor.isNull(offset + 10) ? null : (Product.Images) DbUtils.deserialize(cursor.getBlob(offset + 10), Product.Images.class), // images
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // displayIndex
            cursor.isNull(offset + 12) ? null : (Product.Lens) DbUtils.deserialize(cursor.getBlob(offset + 12), Product.Lens.class), // lens
            cursor.isNull(offset + 13) ? null : (Product.PaymentInfo) DbUtils.deserialize(cursor.getBlob(offset + 13), Product.PaymentInfo.class), // paymentInfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // stickerPackId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // localizedPrice
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0 // _freeTapToDownload
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Overwrites every stored field of an existing entity in place, setting a field to null
        // where its column is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? null : JsonUtils.enumAt(cursor.getInt(offset + 1), ProductType.class);
        // getShort != 0 turns a stored 1 into true and 0 into false, while a NULL column stays
        // null, so all three states of the Boolean survive a save and load.
        entity.featuredInMessaging = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
        entity.version = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.enabled = cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0;
        entity.isNew = cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0;
        entity.productStatus = cursor.isNull(offset + 6) ? null : JsonUtils.enumAt(cursor.getInt(offset + 6), ProductStatus.class);
        entity.title = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.googlePlayId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.amazonStoreId = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.images = cursor.isNull(offset + 10) ? null : (Product.Images) DbUtils.deserialize(cursor.getBlob(offset + 10), Product.Images.class);
        entity.displayIndex = cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11);
        entity.lens = cursor.isNull(offset + 12) ? null : (Product.Lens) DbUtils.deserialize(cursor.getBlob(offset + 12), Product.Lens.class);
        entity.paymentInfo = cursor.isNull(offset + 13) ? null : (Product.PaymentInfo) DbUtils.deserialize(cursor.getBlob(offset + 13), Product.PaymentInfo.class);
        entity.stickerPackId = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.localizedPrice = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity._freeTapToDownload = cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0;
     }
    
    @Override
    protected String updateKeyAfterInsert(Product entity, long rowId) {
        // The key is the entity's own text id, so the SQLite rowId from the insert is ignored and
        // the entity is left unchanged.
        return entity.id;
    }
    
    @Override
    public String getKey(Product entity) {
        // Gives null both for a null entity and for an entity whose id is unset.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an already loaded entity through the three-argument
        // readEntity.
        return true;
    }
    

/**
 * Properties of entity Product.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public static class Properties {

    /**
     * The first argument is the column position from createTable and the last the column name;
     * only Id is marked as primary key, and its column is _id though the property is id.
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");

    /**
     * Declared as Integer because the column holds the ProductType ordinal, so query conditions on
     * it must compare ordinal numbers.
     */
    public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");

    public final static Property FeaturedInMessaging = new Property(2, Boolean.class, "featuredInMessaging", false, "FEATURED_IN_MESSAGING");

    public final static Property Version = new Property(3, Integer.class, "version", false, "VERSION");

    public final static Property Enabled = new Property(4, Boolean.class, "enabled", false, "ENABLED");

    public final static Property IsNew = new Property(5, Boolean.class, "isNew", false, "IS_NEW");

    /**
     * Integer for the same reason as Type: the column holds the ProductStatus ordinal.
     */
    public final static Property ProductStatus = new Property(6, Integer.class, "productStatus", false, "PRODUCT_STATUS");

    public final static Property Title = new Property(7, String.class, "title", false, "TITLE");

    public final static Property GooglePlayId = new Property(8, String.class, "googlePlayId", false, "GOOGLE_PLAY_ID");

    public final static Property AmazonStoreId = new Property(9, String.class, "amazonStoreId", false, "AMAZON_STORE_ID");

    /**
     * byte[] matches the serialized blob in the column, not the Product.Images object held by the
     * entity.
     */
    public final static Property Images = new Property(10, byte[].class, "images", false, "IMAGES");

    public final static Property DisplayIndex = new Property(11, Integer.class, "displayIndex", false, "DISPLAY_INDEX");

    public final static Property Lens = new Property(12, byte[].class, "lens", false, "LENS");

    public final static Property PaymentInfo = new Property(13, byte[].class, "paymentInfo", false, "PAYMENT_INFO");

    public final static Property StickerPackId = new Property(14, String.class, "stickerPackId", false, "STICKER_PACK_ID");

    public final static Property LocalizedPrice = new Property(15, String.class, "localizedPrice", false, "LOCALIZED_PRICE");

    /**
     * Index 16 is the last of the 17 columns, matching parameter 17 in bindValues.
     */
    public final static Property _freeTapToDownload = new Property(16, Boolean.class, "_freeTapToDownload", false, "_FREE_TAP_TO_DOWNLOAD");

}
}
