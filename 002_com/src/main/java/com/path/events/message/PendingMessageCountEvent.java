package com.path.events.message;

/**
 * Carries the number of pending messages and when it was counted (wall-clock millis), so readers
 * of the sticky event can tell whether it is stale.
 */
public class PendingMessageCountEvent {
    private final int count;
    private final long timestamp;

    public PendingMessageCountEvent(int count) {
        this.count = count;
        this.timestamp = System.currentTimeMillis();
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
