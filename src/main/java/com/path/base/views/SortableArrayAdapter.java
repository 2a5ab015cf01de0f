/*
 * Base adapter over an in-memory list that swap can reorder while item ids stay stable. setItems
 * records each item's starting index in a map, and getItemId returns that recorded index, so an id
 * follows its item across swaps. Subclasses supply getView, and attachTouchListener gives the
 * constructor's listener to a handle view.
 */
package com.path.base.views;

import android.view.View;
import android.widget.BaseAdapter;

import com.path.common.util.guava.Lists;

import java.util.HashMap;
import java.util.List;

public abstract class SortableArrayAdapter<T> extends BaseAdapter {
    private final HashMap<T, Integer> positionById;
    /**
     * This id is returned for positions outside the list.
     */
    final int INVALID_ID = -1;
    private final List<T> items;
    private final View.OnTouchListener touchListener;

    public SortableArrayAdapter(View.OnTouchListener touchListener) {
        positionById = new HashMap<>();
        items = Lists.newArrayList();
        this.touchListener = touchListener;
    }

    public void setItems(List<T> items) {
        positionById.clear();
        this.items.clear();

        this.items.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            // Items that are equal under equals and hashCode share one key, so the later index
            // overwrites the earlier one and both get it as their id.
            positionById.put(items.get(i), i);
        }
    }

    public void attachTouchListener(View handle) {
        handle.setOnTouchListener(touchListener);
    }


    public void swap(int firstIndex, int secondIndex) {
        T tmp = items.get(firstIndex);
        // Only the list order changes; the id map keeps each item's original index.
        items.set(firstIndex, items.get(secondIndex));
        items.set(secondIndex, tmp);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        // This returns the live list, so changing it directly bypasses setItems and the id map.
        return items;
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= items.size()) {
            return INVALID_ID;
        }
        T item = getItem(position);
        // For example, with items [a, b, c], swap(0, 2) gives [c, b, a], and getItemId(0) returns
        // 2, c's original index.
        return positionById.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
