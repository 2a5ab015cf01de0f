/*
 * Holds a Long id, a conversation node id, a user's jabber id and a participant count, all
 * nullable. updateNotNull merges a newer UserConversation into this one field by field.
 */
package com.path.server.path.model2;

public abstract class UserConversationBase {
    public Long id;
    public String convNodeId;
    public String userJabberId;
    public Integer participantCountWithoutMe;

    public UserConversationBase() {
    }

    public UserConversationBase (Long id) {
        this.id = id;
    }

    public UserConversationBase(Long id, String convNodeId, String userJabberId, Integer participantCountWithoutMe) {
        this.id = id;
        this.convNodeId = convNodeId;
        this.userJabberId = userJabberId;
        this.participantCountWithoutMe = participantCountWithoutMe;
    }

    /**
     * object must be non-null; each field is replaced only when the incoming value is non-null, so
     * a null count leaves the stored count intact.
     */
    public void updateNotNull(UserConversation object) {
        if (this == object) {
            return;
        }
        if (object.id != null) {
            this.id = object.id;
        }
        if (object.convNodeId != null) {
            this.convNodeId = object.convNodeId;
        }
        if (object.userJabberId != null) {
            this.userJabberId = object.userJabberId;
        }
        if (object.participantCountWithoutMe != null) {
            this.participantCountWithoutMe = object.participantCountWithoutMe;
        }
    }

    public void onBeforeSave() {
    }
}
