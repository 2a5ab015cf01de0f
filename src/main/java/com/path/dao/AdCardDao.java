/*
 * Maps AdCard objects to rows of the AD_CARD table through greenDAO's AbstractDao, keyed by a text
 * id rather than by the SQLite row id. Writes go through bindValues, which fills a prepared
 * statement, and reads go through readKey and the two readEntity methods, which take columns from
 * a cursor starting at a caller-given offset. The ad list, the default ad and the position
 * policies are stored as BLOBs produced by DbUtils and are decoded again on read. The Properties
 * indexes, the bind positions and the cursor offsets must all follow the column order that
 * createTable declares.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.InHouseAd;
import com.path.server.path.model2.PositionPolicy;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "AD_CARD".
*/
public class AdCardDao extends AbstractDao<AdCard, String> {

    public static final String TABLENAME = "AD_CARD";

    public AdCardDao(DaoConfig config) {
        super(config);
    }
    
    public AdCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS 'AD_CARD'", so a
        // repeated call leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column n in this list is bind position n+1 and cursor offset+n below; adding or moving a
        // column means changing all three places and Properties together.
        db.execSQL("CREATE TABLE " + constraint + "'AD_CARD' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'ADS' BLOB," + // 1: ads
                "'DEFAULT_AD' BLOB," + // 2: defaultAd
                "'EXPIRE_AT' INTEGER," + // 3: expireAt
                "'CREATED_AT' INTEGER," + // 4: createdAt
                "'POSITION_POLICIES' BLOB," + // 5: positionPolicies
                "'CARD_TEMPLATE' TEXT," + // 6: cardTemplate
                "'FEATURE' TEXT," + // 7: feature
                "'DSP_ID' TEXT);"); // 8: dspId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AD_CARD'";
        db.execSQL(sql);
    }

    /**
     * Fills one insert or update statement; each position k carries column k-1 from createTable,
     * so dspId, column 8, goes to position 9.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdCard entity) {
        // The statement is reused, so clearing comes first: a null field below is simply left
        // unbound and reaches the row as SQL NULL, not as the previous entity's value.
        stmt.clearBindings();
        // Runs before any field is read, so whatever onBeforeSave sets on the entity is what gets
        // stored.
        entity.onBeforeSave();
 
        String id = entity.id;
        // A null id stays unbound and becomes NULL, which the NOT NULL primary key rejects, so an
        // AdCard needs an id before it is inserted.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        List<Ad> ads = entity.ads;
        if (ads != null) {
            // Lists and nested objects are stored as opaque blobs, so they come back whole but
            // cannot be filtered by their contents in SQL.
            stmt.bindBlob(2, DbUtils.serialize(ads));
        }
 
        InHouseAd defaultAd = entity.defaultAd;
        if (defaultAd != null) {
            stmt.bindBlob(3, DbUtils.serialize(defaultAd));
        }
 
        Long expireAt = entity.expireAt;
        if (expireAt != null) {
            stmt.bindLong(4, expireAt);
        }
 
        Long createdAt = entity.createdAt;
        if (createdAt != null) {
            stmt.bindLong(5, createdAt);
        }
 
        List<PositionPolicy> positionPolicies = entity.positionPolicies;
        if (positionPolicies != null) {
            stmt.bindBlob(6, DbUtils.serialize(positionPolicies));
        }
 
        String cardTemplate = entity.cardTemplate;
        if (cardTemplate != null) {
            stmt.bindString(7, cardTemplate);
        }
 
        String feature = entity.feature;
        if (feature != null) {
            stmt.bindString(8, feature);
        }
 
        String dspId = entity.dspId;
        if (dspId != null) {
            stmt.bindString(9, dspId);
        }
    }

    /**
     * Reads at offset rather than at index 0 so the key can be taken when this entity's columns
     * follow other columns in the same cursor.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AdCard readEntity(Cursor cursor, int offset) {
        // Each SQL NULL becomes a Java null, so null fields survive a round trip; the list blobs
        // are decoded with ArrayList.class as the target and cast to a raw List.
        AdCard entity = new AdCard(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : (List) DbUtils.deserialize(cursor.getBlob(offset + 1), ArrayList.class), // ads
            cursor.isNull(offset + 2) ? null : (InHouseAd) DbUtils.deserialize(cursor.getBlob(offset + 2), InHouseAd.class), // defaultAd
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // expireAt
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // createdAt
            cursor.isNull(offset + 5) ? null : (List) DbUtils.deserialize(cursor.getBlob(offset + 5), ArrayList.class), // positionPolicies
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cardTemplate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // feature
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // dspId
        );
        return entity;
    }
     
    /**
     * Uses the same column mapping as the constructing readEntity but overwrites every field of an
     * existing entity, nulling any whose column is NULL; the two methods must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, AdCard entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.ads = cursor.isNull(offset + 1) ? null : (List) DbUtils.deserialize(cursor.getBlob(offset + 1), ArrayList.class);
        entity.defaultAd = cursor.isNull(offset + 2) ? null : (InHouseAd) DbUtils.deserialize(cursor.getBlob(offset + 2), InHouseAd.class);
        entity.expireAt = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.createdAt = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.positionPolicies = cursor.isNull(offset + 5) ? null : (List) DbUtils.deserialize(cursor.getBlob(offset + 5), ArrayList.class);
        entity.cardTemplate = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.feature = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.dspId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    /**
     * The key is the entity's own id text, so the row id SQLite assigned is ignored and the entity
     * is left unchanged.
     */
    @Override
    protected String updateKeyAfterInsert(AdCard entity, long rowId) {
        return entity.id;
    }
    
    @Override
    public String getKey(AdCard entity) {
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
 * Properties of entity AdCard.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public static class Properties {
    /**
     * Each Property repeats a column's index, Java type, field name, key flag and column name for
     * QueryBuilder; only index 0 is flagged as the key, mapped to "_id".
     */
    public final static Property Id = new Property(0, String.class, "id", true, "_id");
    /**
     * Serialized fields are typed byte[] because the column holds the DbUtils blob, not an Ad
     * object.
     */
    public final static Property Ads = new Property(1, byte[].class, "ads", false, "ADS");
    public final static Property DefaultAd = new Property(2, byte[].class, "defaultAd", false, "DEFAULT_AD");
    public final static Property ExpireAt = new Property(3, Long.class, "expireAt", false, "EXPIRE_AT");
    public final static Property CreatedAt = new Property(4, Long.class, "createdAt", false, "CREATED_AT");
    public final static Property PositionPolicies = new Property(5, byte[].class, "positionPolicies", false, "POSITION_POLICIES");
    public final static Property CardTemplate = new Property(6, String.class, "cardTemplate", false, "CARD_TEMPLATE");
    public final static Property Feature = new Property(7, String.class, "feature", false, "FEATURE");
    public final static Property DspId = new Property(8, String.class, "dspId", false, "DSP_ID");
}
}
