/*
 * Tells listeners that one conversation, identified by id, changed in the way an UpdateType names;
 * both values are set once in the constructor.
 */
package com.path.events.messaging;

public class UpdatedConversationEvent {
    /**
     * The five kinds of change a listener can branch on; the constants carry no data of their own.
     */
    public enum UpdateType {
        LAST_MESSAGE_CHANGED,
        SYNC_WITH_SERVER,
        SETTINGS_CHANGED,
        GAP_DETECTED_CLEARED_HISTORY,
        /**
         * Signals that the user cleared the conversation's messages.
         */
        CLEARED
    };

    long conversationId;
    UpdateType updateType;
    /**
     * The type comes first and the id second, the reverse of the field order.
     */
    public UpdatedConversationEvent(UpdateType type, long conversationId) {
        this.conversationId = conversationId;
        this.updateType = type;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public long getConversationId() {
        return conversationId;
    }

}
