/*
 * Maps UserConversation objects to the SQLite table USER_CONVERSATION through greenDAO's
 * AbstractDao, with a Long key stored in _id. createTable builds the table plus two indexes, one
 * of which makes each (CONV_NODE_ID, USER_JABBER_ID) pair unique. bindValues writes the four
 * fields and the readEntity methods read them back in the same column order. The key is assigned
 * by SQLite on insert and copied back into the entity by updateKeyAfterInsert.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.UserConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class UserConversationDao extends AbstractDao<UserConversation, Long> {

    public static final String TABLENAME = "USER_CONVERSATION";

    public UserConversationDao(DaoConfig config) {
        super(config);
    }
    
    public UserConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert with
        // no id bound gets a new number, which updateKeyAfterInsert then receives as rowId.
        db.execSQL("CREATE TABLE " + constraint + "'USER_CONVERSATION' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONV_NODE_ID' TEXT," + // 1: convNodeId
                "'USER_JABBER_ID' TEXT," + // 2: userJabberId
                "'PARTICIPANT_COUNT_WITHOUT_ME' INTEGER);"); // 3: participantCountWithoutMe
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_CONVERSATION_USER_JABBER_ID ON USER_CONVERSATION" +
                " (USER_JABBER_ID);");
        // A second row with the same conversation node and user id fails on this unique index;
        // SQLite treats NULLs as distinct here, so rows where either column is null never
        // conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_CONVERSATION_CONV_NODE_ID_USER_JABBER_ID ON USER_CONVERSATION" +
                " (CONV_NODE_ID,USER_JABBER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_CONVERSATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserConversation entity) {
        stmt.clearBindings();
        entity.onBeforeSave();
        Long id = entity.id;
        if (id != null) {
            // A null id stays unbound after clearBindings, meaning NULL, which lets SQLite choose
            // the row id.
            stmt.bindLong(1, id);
        }
 
        String convNodeId = entity.convNodeId;
        if (convNodeId != null) {
            stmt.bindString(2, convNodeId);
        }
 
        String userJabberId = entity.userJabberId;
        if (userJabberId != null) {
            stmt.bindString(3, userJabberId);
        }
 
        Integer participantCountWithoutMe = entity.participantCountWithoutMe;
        if (participantCountWithoutMe != null) {
            // The Integer count is widened to long for binding and read back with getInt.
            stmt.bindLong(4, participantCountWithoutMe);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserConversation readEntity(Cursor cursor, int offset) {
        UserConversation entity = new UserConversation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // convNodeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userJabberId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // participantCountWithoutMe
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserConversation entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.convNodeId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userJabberId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.participantCountWithoutMe = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserConversation entity, long rowId) {
        // Writes the assigned row id into the entity so it carries its key after insert; if SQLite
        // assigns row id 42, entity.id becomes 42 and 42 is returned.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserConversation entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    

/**
 * Declared at the end of the class but used the same way: ordinals 0 to 3 match the column order
 * in createTable and the cursor offsets, and only Id is flagged as primary key.
 */
public static class Properties {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property ConvNodeId = new Property(1, String.class, "convNodeId", false, "CONV_NODE_ID");
    public final static Property UserJabberId = new Property(2, String.class, "userJabberId", false, "USER_JABBER_ID");
    public final static Property ParticipantCountWithoutMe = new Property(3, Integer.class, "participantCountWithoutMe", false, "PARTICIPANT_COUNT_WITHOUT_ME");
};
}
