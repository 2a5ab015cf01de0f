/*
 * Gives the two millisecond times that FeedDataAdapter's comparators use to sort feed items newest
 * first.
 */
package com.path.activities.feed.dataAdapters;

public interface TimedItem {
    public long getCreatedOnServerDateTimeInMs();
    public long getCreatedDateTimeInMs();
}
