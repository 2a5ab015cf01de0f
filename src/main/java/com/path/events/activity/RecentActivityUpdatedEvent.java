/*
 * Carries two unread activity counts, fixed at construction and read through getters; the
 * no-argument constructor sets both to zero.
 */
package com.path.events.activity;

public class RecentActivityUpdatedEvent{

    /**
     * Every constructor assigns both fields, because the no-argument form passes zeros, so these
     * initial values are always replaced.
     */
    private long unreadActivityCount = 0, localUnreadActivityCount = 0;
    public RecentActivityUpdatedEvent(long unreadActivityCount, long localUnreadActivityCount){
        this.unreadActivityCount = unreadActivityCount;
        this.localUnreadActivityCount = localUnreadActivityCount;
    }

    public RecentActivityUpdatedEvent(){
        this(0,0);
    }

    public long getUnreadActivityCount() {
        return unreadActivityCount;
    }

    public long getLocalUnreadActivityCount() {
        return localUnreadActivityCount;
    }
}
