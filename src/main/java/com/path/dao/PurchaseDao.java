/*
 * Stores Purchase entities in the PURCHASE table through greenDAO, keyed by the text id in the _id
 * column. bindValues writes the five fields into statement parameters 1 to 5, and the readEntity
 * methods read them back from cursor columns offset to offset + 4 in the same order as
 * createTable. status and necessaryAccountType are kept as enum ordinals and turned back with
 * JsonUtils.enumAt, while created is a plain long. A null field is left unbound and so stored as
 * NULL, and a NULL column reads back as null.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Purchase;
import com.path.server.path.model2.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class PurchaseDao extends AbstractDao<Purchase, String> {

    public static final String TABLENAME = "PURCHASE";

    public PurchaseDao(DaoConfig config) {
        super(config);
    }
    
    public PurchaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column positions here fix the bind indices, the cursor offsets and the Properties
        // indices.
        db.execSQL("CREATE TABLE " + constraint + "'PURCHASE' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'PRODUCT_ID' TEXT," + // 1: productId
                "'STATUS' INTEGER," + // 2: status
                "'CREATED' INTEGER," + // 3: created
                "'NECESSARY_ACCOUNT_TYPE' INTEGER);"); // 4: necessaryAccountType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PURCHASE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Purchase entity) {
        // Null fields are skipped below, so clearing first makes them NULL instead of values left
        // from an earlier entity on the reused statement.
        stmt.clearBindings();
        entity.onBeforeSave();
 
        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String productId = entity.productId;
        if (productId != null) {
            stmt.bindString(2, productId);
        }
 
        Purchase.Status status = entity.status;
        if (status != null) {
            // Only the ordinal is stored, so Purchase.Status must keep its constant order for
            // saved rows to read back as the same status.
            stmt.bindLong(3, status.ordinal());
        }
 
        Long created = entity.created;
        if (created != null) {
            // Stored as the raw long with no conversion and read back with getLong.
            stmt.bindLong(4, created);
        }
 
        User.AccountType necessaryAccountType = entity.necessaryAccountType;
        if (necessaryAccountType != null) {
            // Stored as the User.AccountType ordinal, with the same constant-order rule as status.
            stmt.bindLong(5, necessaryAccountType.ordinal());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the _id column, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override    
    public Purchase readEntity(Cursor cursor, int offset) {
        // Builds a new Purchase from five columns starting at offset; with offset 2, id is cursor
        // column 2 and necessaryAccountType column 6.
        Purchase entity = new Purchase(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : JsonUtils.enumAt(cursor.getInt(offset + 2), Purchase.Status.class), // status
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // created
            cursor.isNull(offset + 4) ? null : JsonUtils.enumAt(cursor.getInt(offset + 4), User.AccountType.class) // necessaryAccountType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Purchase entity, int offset) {
        // Overwrites all five fields of an existing entity, nulling any whose column is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.productId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.status = cursor.isNull(offset + 2) ? null : JsonUtils.enumAt(cursor.getInt(offset + 2), Purchase.Status.class);
        entity.created = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.necessaryAccountType = cursor.isNull(offset + 4) ? null : JsonUtils.enumAt(cursor.getInt(offset + 4), User.AccountType.class);
     }
    
    @Override
    protected String updateKeyAfterInsert(Purchase entity, long rowId) {
        // The text id is the key, so the rowId from the insert is ignored.
        return entity.id;
    }
    
    @Override
    public String getKey(Purchase entity) {
        // Gives null for a null entity and for an entity with no id.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh a loaded entity through the three-argument
        // readEntity.
        return true;
    }
    

/**
 * Properties of entity Purchase.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public static class Properties {

    public final static Property Id = new Property(0, String.class, "id", true, "_id");

    public final static Property ProductId = new Property(1, String.class, "productId", false, "PRODUCT_ID");

    /**
     * Integer because the column holds the Purchase.Status ordinal, not the enum.
     */
    public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");

    public final static Property Created = new Property(3, Long.class, "created", false, "CREATED");

    /**
     * Integer because the column holds the User.AccountType ordinal.
     */
    public final static Property NecessaryAccountType = new Property(4, Integer.class, "necessaryAccountType", false, "NECESSARY_ACCOUNT_TYPE");

}
}
