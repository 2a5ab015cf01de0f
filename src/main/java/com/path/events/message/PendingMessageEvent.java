/*
 * Immutable event holding a message id and the wall-clock time, in milliseconds, at which the
 * event object was constructed.
 */
package com.path.events.message;

public class PendingMessageEvent {
    private final int messageId;
    private final long timeStamp;

    public PendingMessageEvent(int messageId) {
        this.messageId = messageId;
        timeStamp = System.currentTimeMillis();
    }

    public int getMessageId() {
        return messageId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
