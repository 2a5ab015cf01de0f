/*
 * Carries a badge count plus the System.currentTimeMillis value taken when the event was built.
 */
package com.path.events.message;

public class BadgeCountEvent {
    private final int badgeCount;
    private final long timeStamp;
    public BadgeCountEvent(int count){
        this.badgeCount = count;
        this.timeStamp = System.currentTimeMillis();
    }

    public int getCount() {
        return badgeCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
