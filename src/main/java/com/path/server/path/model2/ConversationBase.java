/*
 * Holds the stored fields of a conversation and merges another Conversation into them. The fields
 * cover ids, mute and hidden flags with their updated and aggregated forms, and participant ids.
 * They also cover first and last message data, timestamps (some kept both as Date and as String),
 * record status, metadata and last-message maps, display names, the unread count and product
 * fields. updateNotNull copies the source's set values over this object's, and onBeforeSave is an
 * empty hook for subclasses.
 */
package com.path.server.path.model2;

import com.path.base.fragments.MessageableListSource;
import com.path.messagebase.payloads.MetadataPayload;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract, so it is used through subclasses such as Conversation, which updateNotNull
 * takes as its source.
 */
public abstract class ConversationBase implements MessageableListSource, SupportsUpdateNotNull<Conversation>, ValidateIncoming, Serializable {
    /*DO-NOT-MODIFY:NODE-START*/
    /**
     * The Id.
     */
    public Long id;

    /**
     * The node id.
     */
    public String nodeId;

    /** The Mute. */
    public Boolean mute;

    /**
     * The Hidden.
     */
    public Boolean hidden;

    /**
     * The Muted by current user.
     */
    public Boolean updatedMute;
    /**
     * The Hidden by current user.
     */
    public Boolean updatedHidden;

    /**
     * The Participants.
     */
    public List<String> jabberIds;

    /**
     * The Last message id.
     */
    public String lastMessageId;

    /**
     * The First message id.
     */
    public String firstMessageId;

    /**
     * The Last message timestamp.
     */
    public Date lastMessageTimestamp;

    /**
     * The Clear timestamp.
     */
    public Date clearTimestamp;

    /**
     * The Clear timestamp in seconds.
     */
    public String clearTimestampString;

    /**
     * The summary of the last message sent on this conversation.
     */
    public String lastMessageSummary;

    /**
     * Server update time held as a String; this class keeps no Date version of it.
     */
    public String lastUpdatedOnServerString;

    /**
     * The Last received timestamp from server.
     */
    public Date lastReceivedTimestampFromServer;

    /**
     * Text form of lastReceivedTimestampFromServer. The two are merged separately, so a source
     * with only one of them set updates that one alone.
     */
    public String lastReceivedTimestampFromServerString;

    /**
     * Last time the settings (mute, hide) were updated on the server.
     */
    public String lastSettingsUpdatedOnServerString;

    /**
     * The record status of a conversation
     */
    public RecordStatus recordStatus;
    /**
     * Metadata for the conversation.
     */
    public Map<String, MetadataPayload> metadataMap;
    /**
     * Map keyed by String. updateNotNull replaces the whole map reference with the source's rather
     * than merging entries.
     */
    public Map<String, Conversation.LastMessageEntry> lastMessageMap;
    /**
     * Aggregated hidden
     */
    public Boolean aggregatedHidden;
    /**
     * Merged like aggregatedHidden: any non-null source value, false included, overwrites it.
     */
    public Boolean aggregatedMute;

    /**
     * Whether the sender of the first message is known
     */
    public Boolean isSenderKnown;
    /**
     * JabberId of sender from where the first message is sent
     */
    public String firstMessageJabberId;

    /**
     * flag for whether all participants are users. can be null.
     */
    public Boolean _allParticipantsUsers;

    /**
     * The display name.
     */
    public String displayName;
    /**
     * Kept beside displayName and merged independently of it.
     */
    public String updatedDisplayName;

    /**
     * Unread Count
     */
    public Integer unreadCount;

    /**
     * Node Type
     */
    public String nodeCreatedType;

    /**
     * The product id.
     */
    public String productId;

    /**
     * Like productId, taken from a merge source only when non-null.
     */
    public String productImageUrl;

    /*DO-NOT-MODIFY:NODE-END*/

    public ConversationBase() {

    }

    /**
     * Sets only the id; every other field stays null.
     */
    public ConversationBase(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field as given, with no checks, so nulls are stored as nulls. The list and
     * maps are kept by reference.
     */
    public ConversationBase(Long id, String nodeId, Boolean mute, Boolean hidden, Boolean updatedMute, Boolean updatedHidden, List<String> jabberIds, String lastMessageId, String firstMessageId, Date lastMessageTimestamp, Date clearTimestamp, String clearTimestampString, String lastMessageSummary, String lastUpdatedOnServerString, Date lastReceivedTimestampFromServer, String lastReceivedTimestampFromServerString, String lastSettingsUpdatedOnServerString, RecordStatus recordStatus, Map<String, MetadataPayload> metadataMap, Map<String, Conversation.LastMessageEntry> lastMessageMap, Boolean aggregatedHidden, Boolean aggregatedMute, Boolean isSenderKnown, String firstMessageJabberId, Boolean _allParticipantsUsers, String displayName, String updatedDisplayName, Integer unreadCount, String nodeCreatedType, String productId, String productImageUrl) {
        this.id = id;
        this.nodeId = nodeId;
        this.mute = mute;
        this.hidden = hidden;
        this.updatedMute = updatedMute;
        this.updatedHidden = updatedHidden;
        this.jabberIds = jabberIds;
        this.lastMessageId = lastMessageId;
        this.firstMessageId = firstMessageId;
        this.lastMessageTimestamp = lastMessageTimestamp;
        this.clearTimestamp = clearTimestamp;
        this.clearTimestampString = clearTimestampString;
        this.lastMessageSummary = lastMessageSummary;
        this.lastUpdatedOnServerString = lastUpdatedOnServerString;
        this.lastReceivedTimestampFromServer = lastReceivedTimestampFromServer;
        this.lastReceivedTimestampFromServerString = lastReceivedTimestampFromServerString;
        this.lastSettingsUpdatedOnServerString = lastSettingsUpdatedOnServerString;
        this.recordStatus = recordStatus;
        this.metadataMap = metadataMap;
        this.lastMessageMap = lastMessageMap;
        this.aggregatedHidden = aggregatedHidden;
        this.aggregatedMute = aggregatedMute;
        this.isSenderKnown = isSenderKnown;
        this.firstMessageJabberId = firstMessageJabberId;
        this._allParticipantsUsers = _allParticipantsUsers;
        this.displayName = displayName;
        this.updatedDisplayName = updatedDisplayName;
        this.unreadCount = unreadCount;
        this.nodeCreatedType = nodeCreatedType;
        this.productId = productId;
        this.productImageUrl = productImageUrl;
    }

    /**
     * Copies each non-null field of srcObj over this one, so a merge never clears a field to null.
     * Boolean and Integer values count as set even when false or zero. For example, a source with
     * mute false and unreadCount 0 turns this object's mute true and unreadCount 5 into false and
     * 0.
     */
    @Override
    public void updateNotNull(Conversation srcObj) {
        if (this == srcObj) {
            return;
        }
        if (srcObj.id != null) {
            id = srcObj.id;
        }
        if (srcObj.nodeId != null) {
            nodeId = srcObj.nodeId;
        }
        if (srcObj.mute != null) {
            mute = srcObj.mute;
        }
        if (srcObj.hidden != null) {
            hidden = srcObj.hidden;
        }
        if (srcObj.updatedMute != null) {
            updatedMute = srcObj.updatedMute;
        }
        if (srcObj.updatedHidden != null) {
            updatedHidden = srcObj.updatedHidden;
        }
        // jabberIds is the one field that keeps its own value: it is taken from the source only
        // while this list is null.
        if (jabberIds == null) {
            jabberIds = srcObj.jabberIds;
        }
        if (srcObj.lastMessageId != null) {
            lastMessageId = srcObj.lastMessageId;
        }
        if (srcObj.firstMessageId != null) {
            firstMessageId = srcObj.firstMessageId;
        }
        if (srcObj.lastMessageTimestamp != null) {
            lastMessageTimestamp = srcObj.lastMessageTimestamp;
        }
        if (srcObj.clearTimestamp != null) {
            clearTimestamp = srcObj.clearTimestamp;
        }
        if (srcObj.clearTimestampString != null) {
            clearTimestampString = srcObj.clearTimestampString;
        }
        if (srcObj.lastMessageSummary != null) {
            lastMessageSummary = srcObj.lastMessageSummary;
        }
        if (srcObj.lastUpdatedOnServerString != null) {
            lastUpdatedOnServerString = srcObj.lastUpdatedOnServerString;
        }
        if (srcObj.lastReceivedTimestampFromServer != null) {
            lastReceivedTimestampFromServer = srcObj.lastReceivedTimestampFromServer;
        }
        if (srcObj.lastReceivedTimestampFromServerString != null) {
            lastReceivedTimestampFromServerString = srcObj.lastReceivedTimestampFromServerString;
        }
        if (srcObj.lastSettingsUpdatedOnServerString != null) {
            lastSettingsUpdatedOnServerString = srcObj.lastSettingsUpdatedOnServerString;
        }
        if (srcObj.recordStatus != null) {
            recordStatus = srcObj.recordStatus;
        }
        // metadataMap is replaced wholesale, so keys present here but absent from the source's map
        // are lost.
        if (srcObj.metadataMap != null) {
            metadataMap = srcObj.metadataMap;
        }
        if (srcObj.lastMessageMap != null) {
            lastMessageMap = srcObj.lastMessageMap;
        }
        if (srcObj.aggregatedHidden != null) {
            aggregatedHidden = srcObj.aggregatedHidden;
        }
        if (srcObj.aggregatedMute != null) {
            aggregatedMute = srcObj.aggregatedMute;
        }
        if (srcObj.isSenderKnown != null) {
            isSenderKnown = srcObj.isSenderKnown;
        }
        if (srcObj.firstMessageJabberId != null) {
            firstMessageJabberId = srcObj.firstMessageJabberId;
        }
        if (srcObj._allParticipantsUsers != null) {
            _allParticipantsUsers = srcObj._allParticipantsUsers;
        }
        if (srcObj.displayName != null) {
            displayName = srcObj.displayName;
        }
        if (srcObj.updatedDisplayName != null) {
            updatedDisplayName = srcObj.updatedDisplayName;
        }
        if (srcObj.unreadCount != null) {
            unreadCount = srcObj.unreadCount;
        }
        if (srcObj.nodeCreatedType != null) {
            nodeCreatedType = srcObj.nodeCreatedType;
        }
        if (srcObj.productId != null) {
            productId = srcObj.productId;
        }
        if (srcObj.productImageUrl != null) {
            productImageUrl = srcObj.productImageUrl;
        }
    }

    /**
     * Empty hook run before saving; subclasses may override it.
     */
    public void onBeforeSave() {

    }
}
