/*
 * Maps MessageUpdate entities to rows of the MESSAGE_UPDATE SQLite table for the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema. bindValues writes an entity
 * into an insert or update statement, and readKey and both readEntity methods read a cursor row
 * back, so they must all agree on the column order 0 to 6 given in Properties. pathMessage is
 * stored as a blob through DbUtils serialization, and recordStatus is stored as its enum ordinal.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.messagebase.pojo.PathMessage;
import com.path.server.path.model2.MessageUpdate;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class MessageUpdateDao extends AbstractDao<MessageUpdate, Long> {

    public static final String TABLENAME = "MESSAGE_UPDATE";

    public MessageUpdateDao(DaoConfig config) {
        super(config);
    }

    public MessageUpdateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into the table statement and all three index statements, so with
        // ifNotExists true a repeated call leaves the existing schema alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_UPDATE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NODE_ID' TEXT," + // 1: nodeId
                "'CONV_ID' INTEGER," + // 2: convId
                "'MESSAGE_ID' TEXT," + // 3: messageId
                "'PATH_MESSAGE' BLOB," + // 4: pathMessage
                "'LOCAL_CREATED_NANOTIME' INTEGER," + // 5: localCreatedNanotime
                "'RECORD_STATUS' INTEGER);"); // 6: recordStatus
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_UPDATE_NODE_ID" +
                " ON MESSAGE_UPDATE" +
                " (NODE_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_UPDATE_CONV_ID" +
                " ON MESSAGE_UPDATE" +
                " (CONV_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_UPDATE_MESSAGE_ID" +
                " ON MESSAGE_UPDATE" +
                " (MESSAGE_ID);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_UPDATE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageUpdate entity) {
        // Null fields below are skipped rather than bound, so clearing first makes them NULL;
        // otherwise a reused statement would keep the previous entity's values.
        stmt.clearBindings();

        // This runs before any field is read, so whatever it changes on the entity is what gets
        // stored.
        entity.onBeforeSave();

        Long id = entity.id;
        if (id != null) {
            // Bind indices are one-based: column offset n from Properties binds at n+1, so _id at
            // offset 0 binds at 1. A null id stays NULL, which lets SQLite assign the primary key
            // on insert.
            stmt.bindLong(1, id);
        }

        String nodeId = entity.nodeId;
        if (nodeId != null) {
            stmt.bindString(2, nodeId);
        }

        Long convId = entity.convId;
        if (convId != null) {
            stmt.bindLong(3, convId);
        }

        String messageId = entity.messageId;
        if (messageId != null) {
            stmt.bindString(4, messageId);
        }

        PathMessage pathMessage = entity.pathMessage;
        if (pathMessage != null) {
            // The stored bytes come from DbUtils.serialize and are turned back into an object with
            // DbUtils.deserialize in readEntity.
            stmt.bindBlob(5, DbUtils.serialize(pathMessage));
        }

        Long localCreatedNanotime = entity.localCreatedNanotime;
        if (localCreatedNanotime != null) {
            stmt.bindLong(6, localCreatedNanotime);
        }

        RecordStatus recordStatus = entity.recordStatus;
        if (recordStatus != null) {
            // Only the ordinal is stored, so reordering the RecordStatus constants would change
            // the meaning of existing rows. On read, JsonUtils.enumAt maps the stored integer back
            // to a constant.
            stmt.bindLong(7, recordStatus.ordinal());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key is at offset +
        // 0. For example, with offset 3 it reads column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MessageUpdate readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order exactly, and a NULL column becomes a
        // null field.
        MessageUpdate entity = new MessageUpdate(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nodeId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // convId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // messageId
                cursor.isNull(offset + 4) ? null : (PathMessage) DbUtils.deserialize(cursor.getBlob(offset + 4), PathMessage.class), // pathMessage
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // localCreatedNanotime
                cursor.isNull(offset + 6) ? null : JsonUtils.enumAt(cursor.getInt(offset + 6), RecordStatus.class)// recordStatus
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MessageUpdate entity, int offset) {
        // Fills an existing entity in place, using the same offset-to-field mapping as the
        // constructor-based readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.nodeId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.convId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.messageId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.pathMessage = cursor.isNull(offset + 4) ? null : (PathMessage) DbUtils.deserialize(cursor.getBlob(offset + 4), PathMessage.class);
        entity.localCreatedNanotime = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.recordStatus = cursor.isNull(offset + 6) ? null : JsonUtils.enumAt(cursor.getInt(offset + 6), RecordStatus.class);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(MessageUpdate entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the rowid returned by the insert is the _id value, so
        // it is copied back into the entity's id.
        entity.id = rowId;
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MessageUpdate entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run update operations on MessageUpdate rows.
        return true;
    }

/**
 * Each Property records an ordinal, a Java type, a field name, a primary-key flag and a column
 * name. The ordinals match the cursor offsets used in readEntity.
 */
public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NodeId = new Property(1, String.class, "nodeId", false, "NODE_ID");
        public final static Property ConvId = new Property(2, Long.class, "convId", false, "CONV_ID");
        public final static Property MessageId = new Property(3, String.class, "messageId", false, "MESSAGE_ID");
        /**
         * The declared type is byte[] because the column holds serialized bytes. Likewise,
         * RecordStatus is declared as Integer because the column holds the ordinal.
         */
        public final static Property PathMessage = new Property(4, byte[].class, "pathMessage", false, "PATH_MESSAGE");
        public final static Property LocalCreatedNanotime = new Property(5, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
        public final static Property RecordStatus = new Property(6, Integer.class, "recordStatus", false, "RECORD_STATUS");
    }
}
