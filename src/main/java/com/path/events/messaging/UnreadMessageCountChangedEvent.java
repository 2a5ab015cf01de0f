/*
 * Holds one unread count exactly as the sender passed it, with no range check.
 */
package com.path.events.messaging;

public class UnreadMessageCountChangedEvent {
    private int count;
    public UnreadMessageCountChangedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
