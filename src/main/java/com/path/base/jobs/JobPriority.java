package com.path.base.jobs;

/**
 * Job priorities of the queue; a job with a higher int value runs before one with a lower value.
 * What the user waits on comes first, then the feed, friends and data refreshes, then analytics and
 * cache clean-up.
 */
public enum JobPriority {
    URGENT(100),
    USER_FACING(90),
    FEED_MOMENT_EDIT(85),
    FEED_LOCAL(80),
    FEED_EMPTY_FEED(75),
    FRIENDSHIP_CHANGE(70),
    HIGH(60),
    FEED_REMOTE(55),
    FETCH_USER(50),
    FRIEND_LIST_REFRESH(45),
    DATA_REFRESH_HIGH(40),
    MEDIUM(30),
    DATA_REFRESH_MEDIUM(25),
    MIXPANEL_EVENT(20),
    LOW(10),
    DATA_REFRESH_LOW(8),
    MIXPANEL_SUPERS(6),
    MIXPANEL_DELAYED_EVENT(4),
    FILE_CACHE_GARBAGE_COLLECT(1);

    private final int intValue;

    JobPriority(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
