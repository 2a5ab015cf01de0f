/*
 * Maps MessageReadReceipt entities to rows of the MESSAGE_READ_RECEIPT SQLite table through
 * greenDAO's AbstractDao, keyed by the Long "_id" column. createTable and dropTable manage the
 * schema. bindValues writes an entity into an insert or update statement, while readKey and both
 * readEntity methods read a cursor row back. All of them rely on the column order that Properties
 * records as ordinals 0 to 6. Statement parameters are one-based (ordinal plus one), and cursor
 * columns are ordinal plus the caller's offset. Adding or reordering a column therefore means
 * changing Properties, the CREATE statement, bindValues and both readEntity methods together.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.server.path.model2.MessageReadReceipt;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

import java.util.Date;

public class MessageReadReceiptDao extends AbstractDao<MessageReadReceipt, Long> {

    public static final String TABLENAME = "MESSAGE_READ_RECEIPT";

    /**
     * Properties of entity MessageReadReceipt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; the true flag marks it as the key property, and the column
         * name "_id" matches the CREATE statement below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Location = new Property(3, String.class, "location", false, "LOCATION");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        /**
         * Stored in an INTEGER column as milliseconds since the epoch, converted with Date.getTime
         * on write and new Date(long) on read.
         */
        public final static Property Timestamp = new Property(5, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property __recordStatus = new Property(6, Integer.class, "__recordStatus", false, "__RECORD_STATUS");
    };


    public MessageReadReceiptDao(DaoConfig config) {
        super(config);
    }
    
    public MessageReadReceiptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the same prefix is applied to the table and to both indexes, so
        // running this against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_READ_RECEIPT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE_ID' TEXT," + // 1: messageId
                "'USERNAME' TEXT," + // 2: username
                "'LOCATION' TEXT," + // 3: location
                "'CITY' TEXT," + // 4: city
                "'TIMESTAMP' INTEGER," + // 5: timestamp
                "'__RECORD_STATUS' INTEGER);"); // 6: __recordStatus
        // An ordinary insert of a second row with the same message id and username fails on this
        // unique index. SQLite treats NULLs as distinct in unique indexes, so rows with a null
        // MESSAGE_ID or USERNAME never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_READ_RECEIPT_MESSAGE_ID_USERNAME ON MESSAGE_READ_RECEIPT" +
                " (MESSAGE_ID,USERNAME);");
        // Non-unique index so that queries filtering on the record status column can use it.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_READ_RECEIPT___RECORD_STATUS ON MESSAGE_READ_RECEIPT" +
                " (__RECORD_STATUS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Only the table is named here; SQLite drops its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_READ_RECEIPT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageReadReceipt entity) {
        // The statement is reused across entities and a null field is simply left unbound. Without
        // this clear, a null field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever onBeforeSave changes on the entity is what
        // gets written.
        entity.onBeforeSave();
        // A null id leaves parameter 1 unbound (NULL), which lets SQLite assign the INTEGER
        // PRIMARY KEY. updateKeyAfterInsert then copies that id back onto the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(4, location);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
 
        Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // For example, a Date 1000 ms after the epoch is stored as the integer 1000.
            stmt.bindLong(6, timestamp.getTime());
        }
 
        Integer __recordStatus = entity.get__recordStatus();
        if (__recordStatus != null) {
            stmt.bindLong(7, __recordStatus);
        }
    }

    /**
     * Reads only the key column at offset + 0, so a key can be obtained without building the whole
     * entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageReadReceipt readEntity(Cursor cursor, int offset) {
        // Builds a new entity from seven consecutive columns starting at offset, turning each SQL
        // NULL into a Java null. With offset 3, for example, the id comes from column 3 and the
        // record status from column 9.
        MessageReadReceipt entity = new MessageReadReceipt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // location
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // __recordStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageReadReceipt entity, int offset) {
        // Overwrites every field of an existing instance from the same column layout, so the
        // instance is refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.set__recordStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageReadReceipt entity, long rowId) {
        // rowId is the SQLite row id returned by the insert, which for an INTEGER PRIMARY KEY
        // table equals the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageReadReceipt entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity.
        return true;
    }
    
}
