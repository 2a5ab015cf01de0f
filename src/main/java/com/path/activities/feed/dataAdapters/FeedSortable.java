/*
 * Declares a primary and a secondary long sort key that each implementing feed item exposes.
 */
package com.path.activities.feed.dataAdapters;

public interface FeedSortable {
    public long getSortKeyPrimary();
    public long getSortKeySecondary();
}
