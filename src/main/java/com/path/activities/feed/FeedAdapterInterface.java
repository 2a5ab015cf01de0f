package com.path.activities.feed;

public interface FeedAdapterInterface {
    void notifyDataChanged();

    void clearData();

    /**
     * Returns the position of the item with this id in the adapter's data.
     */
    int indexOf(String id);

    /**
     * Redraws the reaction buttons of the visible rows.
     */
    void refreshVisibleItems();

    /**
     * Told when the content of the emotion picker changed.
     */
    void onPickerContentChanged();
}
