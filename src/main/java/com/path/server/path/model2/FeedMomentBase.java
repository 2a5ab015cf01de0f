/*
 * Holds one moment entry in a feed: its local id, a feed local id, moment and user ids, and two
 * creation times, all nullable. Unlike FeedBase it implements no JSON or validation interface, so
 * updateNotNull here is a plain method, not an override.
 */
package com.path.server.path.model2;

public abstract class FeedMomentBase {
    public Long localId;
    public Long feedLocalId;
    public String momentId;
    public String userId;
    public Long momentCreateDateMillis;
    public Long momentCreatedOnServerDateMillis;

    public FeedMomentBase() {
        super();
    }

    public FeedMomentBase(Long localId) {
        this.localId = localId;
    }

    public FeedMomentBase(Long localId, Long feedLocalId, String momentId, String userId, Long momentCreateDateMillis, Long momentCreatedOnServerDateMillis) {
        this.localId = localId;
        this.feedLocalId = feedLocalId;
        this.momentId = momentId;
        this.userId = userId;
        this.momentCreateDateMillis = momentCreateDateMillis;
        this.momentCreatedOnServerDateMillis = momentCreatedOnServerDateMillis;
    }

    /**
     * Overwrites only the fields that are non-null in that. For example, a FeedMoment carrying
     * only momentCreatedOnServerDateMillis updates that time and nothing else. A self-merge
     * returns early.
     */
    public void updateNotNull(FeedMoment that) {
        if (this == that)
            return;

        if (that.localId != null)
            this.localId = that.localId;

        if (that.feedLocalId != null)
            this.feedLocalId = that.feedLocalId;

        if (that.momentId != null)
            this.momentId = that.momentId;

        if (that.userId != null)
            this.userId = that.userId;

        if (that.momentCreateDateMillis != null)
            this.momentCreateDateMillis = that.momentCreateDateMillis;

        if (that.momentCreatedOnServerDateMillis != null)
            this.momentCreatedOnServerDateMillis = that.momentCreatedOnServerDateMillis;
    }

    public void onBeforeSave() {
    }
}
