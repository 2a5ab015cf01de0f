package com.path.activities.feed;

public interface FeedAdapterInterface {
    void notifyDataChanged();

    void clearData();

    /**
     * Returns the position of the item with this id in the adapter's data.
     */
    int indexOf(String id);
}
