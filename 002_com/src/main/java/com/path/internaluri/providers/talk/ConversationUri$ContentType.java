package com.path.internaluri.providers.talk;

/**
 * Kind of content attached to a ConversationUri; NONE marks a plain open with no payload.
 */
public enum ConversationUri$ContentType {
    TEXT,
    PHOTO,
    NONE
}
