/*
 * Carries an unread message count and the wall-clock time, in milliseconds, at which the event was
 * built.
 */
package com.path.events.message;

public class GetUnreadMessageCountEvent {
    private final int pendingMessageCount;
    private final long timeStamp;

    public GetUnreadMessageCountEvent(int pendingMessageCount) {
        this.pendingMessageCount = pendingMessageCount;
        this.timeStamp = System.currentTimeMillis();
    }

    /**
     * Returns the constructor's pendingMessageCount under a different name.
     */
    public int getUnreadMessageCount() {
        return pendingMessageCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
