/*
 * BaseAdapter over a reorderable list whose item IDs stay with items as they are swapped. setItems
 * records each item's original index in a map. swapItems changes only the list, so getItemId
 * returns the item's original index wherever it has moved, which is what hasStableIds promises. A
 * shared touch listener is attached to row views by subclasses.
 */
package com.path.base.views;

import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class ReorderableListAdapter<T> extends BaseAdapter {

    final int invalidPosition = -1;
    /**
     * Keyed by item equality, so equal items share one entry holding the last index put.
     */
    private final HashMap<T, Integer> idToPosition = new HashMap<T, Integer>();
    private final List<T> items = Lists.newArrayList();
    private final View.OnTouchListener touchListener;

    public ReorderableListAdapter(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setItems(List<T> items) {
        idToPosition.clear();
        this.items.clear();
        this.items.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            // For example, items [A,B,C] map A to 0, B to 1 and C to 2.
            idToPosition.put(items.get(i), i);
        }
    }

    public void attachTouchListener(View view) {
        view.setOnTouchListener(touchListener);
    }

    /**
     * The ID map is left as it is, so after swapping 0 and 2 in [A,B,C], getItemId(0) returns C's
     * original ID, 2.
     */
    public void swapItems(int pos1, int pos2) {
        T switching = this.items.get(pos1);
        this.items.set(pos1, this.items.get(pos2));
        this.items.set(pos2, switching);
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
        // Returns the live backing list, not a copy.
        return items;
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= items.size()) {
            return invalidPosition;
        }
        T item = getItem(position);
        return idToPosition.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
