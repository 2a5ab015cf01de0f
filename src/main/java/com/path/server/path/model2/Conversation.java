package com.path.server.path.model2;

import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.model.MessageableLookup;
import com.path.talk.cache.MessageCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A chat conversation: one XMPP node with its participants' jabber ids, the last message, the
 * per-participant last messages and metadata, and the node settings (mute, hidden, cleared, name).
 * A setting changed here is held in the updated* fields until it has been sent to the server.
 */
public class Conversation extends ConversationBase implements com.path.activities.friendlist.FriendsRowModel {
    private static final long serialVersionUID = 1L;

    static final String SETTING_MUTE = "mute";
    static final String SETTING_HIDDEN = "hidden";
    static final String SETTING_CLEARED = "cleared";
    static final String SETTING_DISPLAY_NAME = "display_name";

    private transient List<Messageable> messageables;
    private transient Message lastMessage;
    private transient boolean cachedEmpty;
    private transient boolean viewDataDirty = true;
    private transient String searchString;

    public Conversation() {
    }

    public Conversation(Long id) {
        super(id);
    }

    public Conversation(Long id, String nodeId, Boolean mute, Boolean hidden, Boolean updatedMute, Boolean updatedHidden, List<String> jabberIds, String lastMessageId, String firstMessageId, Date lastMessageTimestamp, Date clearTimestamp, String clearTimestampString, String lastMessageSummary, String lastUpdatedOnServerString, Date lastReceivedTimestampFromServer, String lastReceivedTimestampFromServerString, String lastSettingsUpdatedOnServerString, RecordStatus recordStatus, Map<String, MetadataPayload> metadataMap, Map<String, LastMessageEntry> lastMessageMap, Boolean aggregatedHidden, Boolean aggregatedMute, Boolean isSenderKnown, String firstMessageJabberId, Boolean _allParticipantsUsers, String displayName, String updatedDisplayName, Integer unreadCount, String nodeCreatedType, String productId, String productImageUrl) {
        super(id, nodeId, mute, hidden, updatedMute, updatedHidden, jabberIds, lastMessageId, firstMessageId, lastMessageTimestamp, clearTimestamp, clearTimestampString, lastMessageSummary, lastUpdatedOnServerString, lastReceivedTimestampFromServer, lastReceivedTimestampFromServerString, lastSettingsUpdatedOnServerString, recordStatus, metadataMap, lastMessageMap, aggregatedHidden, aggregatedMute, isSenderKnown, firstMessageJabberId, _allParticipantsUsers, displayName, updatedDisplayName, unreadCount, nodeCreatedType, productId, productImageUrl);
    }

    public Long getId() {
        return id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public List<String> getJabberIds() {
        return jabberIds == null ? Collections.<String>emptyList() : jabberIds;
    }

    /**
     * Participants are kept sorted, so the same people always give the same list; the resolved
     * participants are looked up again on next use.
     */
    public void setJabberIds(Collection<String> participants) {
        List<String> sorted = participants == null ? new ArrayList<String>() : new ArrayList<String>(participants);
        Collections.sort(sorted);
        jabberIds = sorted;
        clearCachedUsers();
    }

    public RecordStatus getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(RecordStatus recordStatus) {
        this.recordStatus = recordStatus;
    }

    public boolean isReadyOnServer() {
        return recordStatus == RecordStatus.SYNC;
    }

    public String getFirstMessageId() {
        return firstMessageId;
    }

    public void setFirstMessageId(String firstMessageId) {
        this.firstMessageId = firstMessageId;
    }

    public Date getLastMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public String getLastMessageSummary() {
        return lastMessageSummary;
    }

    public Map<String, LastMessageEntry> getLastMessageMap() {
        if (lastMessageMap == null) {
            lastMessageMap = new HashMap<String, LastMessageEntry>();
        }
        return lastMessageMap;
    }

    public Date getLastReceivedTimestampFromServer() {
        return lastReceivedTimestampFromServer;
    }

    public Date getLastUpdatedOnServer() {
        return lastUpdatedOnServerString == null ? null : MetadataPayload.parseDate(lastUpdatedOnServerString);
    }

    /** A local change not yet sent wins over the server's value. */
    public boolean isMute() {
        return updatedMute != null ? updatedMute : Boolean.TRUE.equals(mute);
    }

    public boolean isHidden() {
        return updatedHidden != null ? updatedHidden : Boolean.TRUE.equals(hidden);
    }

    public boolean isSenderKnown() {
        return Boolean.TRUE.equals(isSenderKnown);
    }

    /**
     * The sender is known when every other participant is one of the user's contacts.
     */
    public void updateSenderKnownState() {
        isSenderKnown = areAllParticipantsContacts();
    }

    /** The other participants, resolved from the local data and kept until the ids change. */
    @Override
    public synchronized List<Messageable> getMessageables() {
        if (messageables == null) {
            messageables = MessageableLookup.getInstance().resolveConversation(this, true);
        }
        return messageables;
    }

    public synchronized void clearCachedUsers() {
        messageables = null;
        searchString = null;
        viewDataDirty = true;
    }

    public List<User> getUsers() {
        List<User> users = new ArrayList<User>();
        for (Messageable messageable : getMessageables()) {
            if (messageable instanceof User) {
                users.add((User) messageable);
            }
        }
        return users;
    }

    public boolean areAllParticipantsFriends() {
        List<Messageable> participants = getMessageables();
        for (Messageable messageable : participants) {
            if (!(messageable instanceof User) || !Boolean.TRUE.equals(((User) messageable).isFriend)) {
                return false;
            }
        }
        return !participants.isEmpty();
    }

    public boolean areAllParticipantsContacts() {
        List<Messageable> participants = getMessageables();
        for (Messageable messageable : participants) {
            if (!messageable.isContact()) {
                return false;
            }
        }
        return !participants.isEmpty();
    }

    /** The set name, or the participants' names joined by commas. */
    @Override
    public String getTitleText() {
        String name = updatedDisplayName != null ? updatedDisplayName : displayName;
        if (name != null && !name.isEmpty()) {
            return name;
        }
        StringBuilder title = new StringBuilder();
        for (Messageable messageable : getMessageables()) {
            if (title.length() > 0) {
                title.append(", ");
            }
            title.append(messageable.getFullName());
        }
        return title.toString();
    }

    @Override
    public synchronized String getSearchString() {
        if (searchString == null) {
            searchString = getTitleText().toLowerCase(Locale.getDefault());
        }
        return searchString;
    }

    @Override
    public String getMessageablesRowId() {
        return nodeId;
    }

    public boolean isViewDataDirty() {
        return viewDataDirty;
    }

    /** Resolves the participants, title and last message once, off the UI thread. */
    public void cacheViewData() {
        getMessageables();
        getSearchString();
        getLastMessage();
        viewDataDirty = false;
    }

    public Message getLastMessage() {
        if (lastMessage == null && id != null && lastMessageId != null) {
            List<Message> recent = MessageCache.getInstance().getRecentMessages(id, 1);
            lastMessage = recent.isEmpty() ? null : recent.get(0);
        }
        return lastMessage;
    }

    /**
     * Takes the message as the last one when it is newer than the current last message. Returns
     * whether the conversation changed.
     */
    public boolean onNewMessage(Message message) {
        if (message == null || message.timestamp == null) {
            return false;
        }
        if (lastMessageTimestamp != null && message.timestamp.before(lastMessageTimestamp)) {
            return false;
        }
        lastMessage = message;
        lastMessageId = message.id;
        lastMessageTimestamp = message.timestamp;
        lastMessageSummary = message.getSummary();
        viewDataDirty = true;
        return true;
    }

    /**
     * Records the message as the last one seen from its sender when it is newer than the one held.
     */
    public boolean considerUpdatingLastMessageMap(Message message) {
        if (message == null || message.fromJabberId == null || message.timestamp == null) {
            return false;
        }
        LastMessageEntry current = getLastMessageMap().get(message.fromJabberId);
        if (current != null && current.timestamp != null && !message.timestamp.after(current.timestamp)) {
            return false;
        }
        getLastMessageMap().put(message.fromJabberId, new LastMessageEntry(message.id, message.timestamp));
        return true;
    }

    /** Keeps the newest metadata per participant. Returns whether anything changed. */
    public boolean setJabberIdMetadata(Map<String, MetadataPayload> metadataByJabberId) {
        if (metadataByJabberId == null || metadataByJabberId.isEmpty()) {
            return false;
        }
        if (metadataMap == null) {
            metadataMap = new HashMap<String, MetadataPayload>();
        }
        boolean changed = false;
        for (Map.Entry<String, MetadataPayload> entry : metadataByJabberId.entrySet()) {
            MetadataPayload held = metadataMap.get(entry.getKey());
            MetadataPayload incoming = entry.getValue();
            if (incoming == null) {
                continue;
            }
            if (held == null || held.getTimestamp() == null
                    || (incoming.getTimestamp() != null && incoming.getTimestamp().after(held.getTimestamp()))) {
                metadataMap.put(entry.getKey(), incoming);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Moves the last-seen server time forward; an older or equal time changes nothing.
     */
    public boolean updateLastSeenTimestampFromServer(Date timestamp, String timestampString) {
        if (timestamp == null) {
            return false;
        }
        if (lastReceivedTimestampFromServer != null && !timestamp.after(lastReceivedTimestampFromServer)) {
            return false;
        }
        lastReceivedTimestampFromServer = timestamp;
        lastReceivedTimestampFromServerString = timestampString != null ? timestampString : MetadataPayload.formatDate(timestamp);
        return true;
    }

    /** Messages are fetched from the last one received, or from when the conversation was cleared. */
    public String getSinceForFetchingMessages() {
        return lastReceivedTimestampFromServerString != null ? lastReceivedTimestampFromServerString : clearTimestampString;
    }

    public boolean hasCachedEmptyConversationFlag() {
        return cachedEmpty;
    }

    public void setCachedEmptyConversationFlag(boolean empty) {
        cachedEmpty = empty;
    }

    /** The settings changed here and not yet sent, as the node settings the server keeps. */
    public Map<String, String> createUpdatedSettingsMap() {
        Map<String, String> settings = new HashMap<String, String>();
        if (updatedMute != null) {
            settings.put(SETTING_MUTE, String.valueOf(updatedMute));
        }
        if (updatedHidden != null) {
            settings.put(SETTING_HIDDEN, String.valueOf(updatedHidden));
        }
        if (updatedDisplayName != null) {
            settings.put(SETTING_DISPLAY_NAME, updatedDisplayName);
        }
        return settings;
    }

    public void clearUpdatedSettings(Collection<String> keys) {
        if (keys.contains(SETTING_MUTE)) {
            updatedMute = null;
        }
        if (keys.contains(SETTING_HIDDEN)) {
            updatedHidden = null;
        }
        if (keys.contains(SETTING_DISPLAY_NAME)) {
            updatedDisplayName = null;
        }
    }

    /** Applies the node settings from the server. */
    public void setSettingsFromMap(Map<String, String> settings) {
        if (settings == null) {
            return;
        }
        if (settings.containsKey(SETTING_MUTE)) {
            mute = Boolean.valueOf(settings.get(SETTING_MUTE));
        }
        if (settings.containsKey(SETTING_HIDDEN)) {
            hidden = Boolean.valueOf(settings.get(SETTING_HIDDEN));
        }
        if (settings.containsKey(SETTING_DISPLAY_NAME)) {
            displayName = settings.get(SETTING_DISPLAY_NAME);
            searchString = null;
        }
        String cleared = settings.get(SETTING_CLEARED);
        if (cleared != null) {
            clearTimestampString = cleared;
            clearTimestamp = MetadataPayload.parseDate(cleared);
        }
        viewDataDirty = true;
    }

    public PathConversationNode toPathConversationNode() {
        PathConversationNode node = new PathConversationNode();
        node.setNodeId(nodeId);
        node.setParticipants(new ArrayList<String>(getJabberIds()));
        node.setNodeCreatedType(nodeCreatedType);
        node.setProductId(productId);
        node.setProductImageUrl(productImageUrl);
        node.setLastModifiedString(lastUpdatedOnServerString);
        node.setLastSettingsModifiedString(lastSettingsUpdatedOnServerString);
        Map<String, String> settings = new HashMap<String, String>();
        settings.put(SETTING_MUTE, String.valueOf(isMute()));
        settings.put(SETTING_HIDDEN, String.valueOf(isHidden()));
        node.setSettingsMap(settings);
        return node;
    }

    @Override
    public boolean validate() {
        return nodeId != null && !nodeId.isEmpty();
    }

    /** The stored flags that the inbox queries filter on follow the settings in force. */
    @Override
    public void onBeforeSave() {
        aggregatedMute = isMute();
        aggregatedHidden = isHidden();
    }

    /** The last message seen from one participant. */
    public static class LastMessageEntry implements Serializable {
        private static final long serialVersionUID = 1L;

        private String messageId;
        private Date timestamp;

        public LastMessageEntry() {
        }

        public LastMessageEntry(String messageId, Date timestamp) {
            this.messageId = messageId;
            this.timestamp = timestamp;
        }

        public String getMessageId() {
            return messageId;
        }

        public Date getTimestamp() {
            return timestamp;
        }
    }

    public String getFriendsRowId() {
        return getMessageablesRowId();
    }

    @javax.annotation.Nullable
    public com.path.util.TimeUtil.Period getLastMessagePeriod() {
        Message lastMessage = getLastMessage();
        return lastMessage == null || lastMessage.timestamp == null ? null : new com.path.util.TimeUtil.Period(lastMessage.timestamp, new Date());
    }
}
