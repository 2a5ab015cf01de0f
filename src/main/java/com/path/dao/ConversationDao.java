package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "CONVERSATION".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NodeId = new Property(1, String.class, "nodeId", false, "NODE_ID");
        public final static Property Mute = new Property(2, Boolean.class, "mute", false, "MUTE");
        public final static Property Hidden = new Property(3, Boolean.class, "hidden", false, "HIDDEN");
        public final static Property UpdatedMute = new Property(4, Boolean.class, "updatedMute", false, "UPDATED_MUTE");
        public final static Property UpdatedHidden = new Property(5, Boolean.class, "updatedHidden", false, "UPDATED_HIDDEN");
        public final static Property JabberIds = new Property(6, byte[].class, "jabberIds", false, "JABBER_IDS");
        public final static Property LastMessageId = new Property(7, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property FirstMessageId = new Property(8, String.class, "firstMessageId", false, "FIRST_MESSAGE_ID");
        public final static Property LastMessageTimestamp = new Property(9, Date.class, "lastMessageTimestamp", false, "LAST_MESSAGE_TIMESTAMP");
        public final static Property ClearTimestamp = new Property(10, Date.class, "clearTimestamp", false, "CLEAR_TIMESTAMP");
        public final static Property ClearTimestampString = new Property(11, String.class, "clearTimestampString", false, "CLEAR_TIMESTAMP_STRING");
        public final static Property LastMessageSummary = new Property(12, String.class, "lastMessageSummary", false, "LAST_MESSAGE_SUMMARY");
        public final static Property LastUpdatedOnServerString = new Property(13, String.class, "lastUpdatedOnServerString", false, "LAST_UPDATED_ON_SERVER_STRING");
        public final static Property LastReceivedTimestampFromServer = new Property(14, Date.class, "lastReceivedTimestampFromServer", false, "LAST_RECEIVED_TIMESTAMP_FROM_SERVER");
        public final static Property LastReceivedTimestampFromServerString = new Property(15, String.class, "lastReceivedTimestampFromServerString", false, "LAST_RECEIVED_TIMESTAMP_FROM_SERVER_STRING");
        public final static Property LastSettingsUpdatedOnServerString = new Property(16, String.class, "lastSettingsUpdatedOnServerString", false, "LAST_SETTINGS_UPDATED_ON_SERVER_STRING");
        public final static Property RecordStatus = new Property(17, Integer.class, "recordStatus", false, "RECORD_STATUS");
        public final static Property MetadataMap = new Property(18, byte[].class, "metadataMap", false, "METADATA_MAP");
        public final static Property LastMessageMap = new Property(19, byte[].class, "lastMessageMap", false, "LAST_MESSAGE_MAP");
        public final static Property AggregatedHidden = new Property(20, Boolean.class, "aggregatedHidden", false, "AGGREGATED_HIDDEN");
        public final static Property AggregatedMute = new Property(21, Boolean.class, "aggregatedMute", false, "AGGREGATED_MUTE");
        public final static Property IsSenderKnown = new Property(22, Boolean.class, "isSenderKnown", false, "IS_SENDER_KNOWN");
        public final static Property FirstMessageJabberId = new Property(23, String.class, "firstMessageJabberId", false, "FIRST_MESSAGE_JABBER_ID");
        public final static Property _allParticipantsUsers = new Property(24, Boolean.class, "_allParticipantsUsers", false, "_ALL_PARTICIPANTS_USERS");
        public final static Property DisplayName = new Property(25, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property UpdatedDisplayName = new Property(26, String.class, "updatedDisplayName", false, "UPDATED_DISPLAY_NAME");
        public final static Property UnreadCount = new Property(27, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property NodeCreatedType = new Property(28, String.class, "nodeCreatedType", false, "NODE_CREATED_TYPE");
        public final static Property ProductId = new Property(29, String.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductImageUrl = new Property(30, String.class, "productImageUrl", false, "PRODUCT_IMAGE_URL");
    };

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NODE_ID' TEXT," + // 1: nodeId
                "'MUTE' INTEGER," + // 2: mute
                "'HIDDEN' INTEGER," + // 3: hidden
                "'UPDATED_MUTE' INTEGER," + // 4: updatedMute
                "'UPDATED_HIDDEN' INTEGER," + // 5: updatedHidden
                "'JABBER_IDS' BLOB," + // 6: jabberIds
                "'LAST_MESSAGE_ID' TEXT," + // 7: lastMessageId
                "'FIRST_MESSAGE_ID' TEXT," + // 8: firstMessageId
                "'LAST_MESSAGE_TIMESTAMP' INTEGER," + // 9: lastMessageTimestamp
                "'CLEAR_TIMESTAMP' INTEGER," + // 10: clearTimestamp
                "'CLEAR_TIMESTAMP_STRING' TEXT," + // 11: clearTimestampString
                "'LAST_MESSAGE_SUMMARY' TEXT," + // 12: lastMessageSummary
                "'LAST_UPDATED_ON_SERVER_STRING' TEXT," + // 13: lastUpdatedOnServerString
                "'LAST_RECEIVED_TIMESTAMP_FROM_SERVER' INTEGER," + // 14: lastReceivedTimestampFromServer
                "'LAST_RECEIVED_TIMESTAMP_FROM_SERVER_STRING' TEXT," + // 15: lastReceivedTimestampFromServerString
                "'LAST_SETTINGS_UPDATED_ON_SERVER_STRING' TEXT," + // 16: lastSettingsUpdatedOnServerString
                "'RECORD_STATUS' INTEGER," + // 17: recordStatus
                "'METADATA_MAP' BLOB," + // 18: metadataMap
                "'LAST_MESSAGE_MAP' BLOB," + // 19: lastMessageMap
                "'AGGREGATED_HIDDEN' INTEGER," + // 20: aggregatedHidden
                "'AGGREGATED_MUTE' INTEGER," + // 21: aggregatedMute
                "'IS_SENDER_KNOWN' INTEGER," + // 22: isSenderKnown
                "'FIRST_MESSAGE_JABBER_ID' TEXT," + // 23: firstMessageJabberId
                "'_ALL_PARTICIPANTS_USERS' INTEGER," + // 24: _allParticipantsUsers
                "'DISPLAY_NAME' TEXT," + // 25: displayName
                "'UPDATED_DISPLAY_NAME' TEXT," + // 26: updatedDisplayName
                "'UNREAD_COUNT' INTEGER," + // 27: unreadCount
                "'NODE_CREATED_TYPE' TEXT," + // 28: nodeCreatedType
                "'PRODUCT_ID' TEXT," + // 29: productId
                "'PRODUCT_IMAGE_URL' TEXT);"); // 30: productImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();
        entity.onBeforeSave();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String nodeId = entity.nodeId;
        if (nodeId != null) {
            stmt.bindString(2, nodeId);
        }

        Boolean mute = entity.mute;
        if (mute != null) {
            stmt.bindLong(3, mute ? 1L: 0L);
        }

        Boolean hidden = entity.hidden;
        if (hidden != null) {
            stmt.bindLong(4, hidden ? 1L: 0L);
        }

        Boolean updatedMute = entity.updatedMute;
        if (updatedMute != null) {
            stmt.bindLong(5, updatedMute ? 1L: 0L);
        }

        Boolean updatedHidden = entity.updatedHidden;
        if (updatedHidden != null) {
            stmt.bindLong(6, updatedHidden ? 1L: 0L);
        }

        List<String> jabberIds = entity.jabberIds;
        if (jabberIds != null) {
            stmt.bindBlob(7, DbUtils.serialize(jabberIds));
        }

        String lastMessageId = entity.lastMessageId;
        if (lastMessageId != null) {
            stmt.bindString(8, lastMessageId);
        }

        String firstMessageId = entity.firstMessageId;
        if (firstMessageId != null) {
            stmt.bindString(9, firstMessageId);
        }

        Date lastMessageTimestamp = entity.lastMessageTimestamp;
        if (lastMessageTimestamp != null) {
            stmt.bindLong(10, lastMessageTimestamp.getTime());
        }

        Date clearTimestamp = entity.clearTimestamp;
        if (clearTimestamp != null) {
            stmt.bindLong(11, clearTimestamp.getTime());
        }

        String clearTimestampString = entity.clearTimestampString;
        if (clearTimestampString != null) {
            stmt.bindString(12, clearTimestampString);
        }

        String lastMessageSummary = entity.lastMessageSummary;
        if (lastMessageSummary != null) {
            stmt.bindString(13, lastMessageSummary);
        }

        String lastUpdatedOnServerString = entity.lastUpdatedOnServerString;
        if (lastUpdatedOnServerString != null) {
            stmt.bindString(14, lastUpdatedOnServerString);
        }

        Date lastReceivedTimestampFromServer = entity.lastReceivedTimestampFromServer;
        if (lastReceivedTimestampFromServer != null) {
            stmt.bindLong(15, lastReceivedTimestampFromServer.getTime());
        }

        String lastReceivedTimestampFromServerString = entity.lastReceivedTimestampFromServerString;
        if (lastReceivedTimestampFromServerString != null) {
            stmt.bindString(16, lastReceivedTimestampFromServerString);
        }

        String lastSettingsUpdatedOnServerString = entity.lastSettingsUpdatedOnServerString;
        if (lastSettingsUpdatedOnServerString != null) {
            stmt.bindString(17, lastSettingsUpdatedOnServerString);
        }

        RecordStatus recordStatus = entity.recordStatus;
        if (recordStatus != null) {
            stmt.bindLong(18, recordStatus.ordinal());
        }

        Map<String, MetadataPayload> metadataMap = entity.metadataMap;
        if (metadataMap != null) {
            stmt.bindBlob(19, DbUtils.serialize(metadataMap));
        }

        Map<String, Conversation.LastMessageEntry> lastMessageMap = entity.lastMessageMap;
        if (lastMessageMap != null) {
            stmt.bindBlob(20, DbUtils.serialize(lastMessageMap));
        }

        Boolean aggregatedHidden = entity.aggregatedHidden;
        if (aggregatedHidden != null) {
            stmt.bindLong(21, aggregatedHidden ? 1L: 0L);
        }

        Boolean aggregatedMute = entity.aggregatedMute;
        if (aggregatedMute != null) {
            stmt.bindLong(22, aggregatedMute ? 1L: 0L);
        }

        Boolean isSenderKnown = entity.isSenderKnown;
        if (isSenderKnown != null) {
            stmt.bindLong(23, isSenderKnown ? 1L: 0L);
        }

        String firstMessageJabberId = entity.firstMessageJabberId;
        if (firstMessageJabberId != null) {
            stmt.bindString(24, firstMessageJabberId);
        }

        Boolean _allParticipantsUsers = entity._allParticipantsUsers;
        if (_allParticipantsUsers != null) {
            stmt.bindLong(25, _allParticipantsUsers ? 1L: 0L);
        }

        String displayName = entity.displayName;
        if (displayName != null) {
            stmt.bindString(26, displayName);
        }

        String updatedDisplayName = entity.updatedDisplayName;
        if (updatedDisplayName != null) {
            stmt.bindString(27, updatedDisplayName);
        }

        Integer unreadCount = entity.unreadCount;
        if (unreadCount != null) {
            stmt.bindLong(28, unreadCount);
        }

        String nodeCreatedType = entity.nodeCreatedType;
        if (nodeCreatedType != null) {
            stmt.bindString(29, nodeCreatedType);
        }

        String productId = entity.productId;
        if (productId != null) {
            stmt.bindString(30, productId);
        }

        String productImageUrl = entity.productImageUrl;
        if (productImageUrl != null) {
            stmt.bindString(31, productImageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nodeId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // mute
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hidden
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // updatedMute
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // updatedHidden
            cursor.isNull(offset + 6) ? null : (List<String>) DbUtils.deserialize(cursor.getBlob(offset + 6), ArrayList.class), // jabberIds
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastMessageId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // firstMessageId
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // lastMessageTimestamp
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // clearTimestamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // clearTimestampString
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lastMessageSummary
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lastUpdatedOnServerString
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // lastReceivedTimestampFromServer
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lastReceivedTimestampFromServerString
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // lastSettingsUpdatedOnServerString
            cursor.isNull(offset + 17) ? null : JsonUtils.enumAt(cursor.getInt(offset + 17), RecordStatus.class), // recordStatus
            cursor.isNull(offset + 18) ? null : (Map<String, MetadataPayload>) DbUtils.deserialize(cursor.getBlob(offset + 18), HashMap.class), // metadataMap
            cursor.isNull(offset + 19) ? null : (Map<String, Conversation.LastMessageEntry>) DbUtils.deserialize(cursor.getBlob(offset + 19), HashMap.class), // lastMessageMap
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // aggregatedHidden
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // aggregatedMute
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // isSenderKnown
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // firstMessageJabberId
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // _allParticipantsUsers
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // displayName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // updatedDisplayName
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // unreadCount
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // nodeCreatedType
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // productId
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // productImageUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.nodeId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mute = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
        entity.hidden = cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0;
        entity.updatedMute = cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0;
        entity.updatedHidden = cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0;
        entity.jabberIds = cursor.isNull(offset + 6) ? null : (List<String>) DbUtils.deserialize(cursor.getBlob(offset + 6), ArrayList.class);
        entity.lastMessageId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.firstMessageId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.lastMessageTimestamp = cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9));
        entity.clearTimestamp = cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10));
        entity.clearTimestampString = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.lastMessageSummary = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.lastUpdatedOnServerString = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.lastReceivedTimestampFromServer = cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14));
        entity.lastReceivedTimestampFromServerString = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.lastSettingsUpdatedOnServerString = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.recordStatus = cursor.isNull(offset + 17) ? null : JsonUtils.enumAt(cursor.getInt(offset + 17), RecordStatus.class);
        entity.metadataMap = cursor.isNull(offset + 18) ? null : (Map<String, MetadataPayload>) DbUtils.deserialize(cursor.getBlob(offset + 18), HashMap.class);
        entity.lastMessageMap = cursor.isNull(offset + 19) ? null : (Map<String, Conversation.LastMessageEntry>) DbUtils.deserialize(cursor.getBlob(offset + 19), HashMap.class);
        entity.aggregatedHidden = cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0;
        entity.aggregatedMute = cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0;
        entity.isSenderKnown = cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0;
        entity.firstMessageJabberId = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity._allParticipantsUsers = cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0;
        entity.displayName = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
        entity.updatedDisplayName = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
        entity.unreadCount = cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27);
        entity.nodeCreatedType = cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28);
        entity.productId = cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29);
        entity.productImageUrl = cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30);
    }

    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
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

}
