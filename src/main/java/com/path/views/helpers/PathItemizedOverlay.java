/*
 * Keeps overlay items in a list that the map overlay reads by index through createItem and size;
 * callers add or clear items, then call notifyDataSetChanged so populate rebuilds the overlay.
 */
package com.path.views.helpers;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.path.common.util.guava.Lists;

import java.util.List;

public abstract class PathItemizedOverlay<T extends OverlayItem> extends ItemizedOverlay<T> {
    private final List<T> items = Lists.newArrayList();

    public PathItemizedOverlay(Drawable drawable) {
        super(drawable);
        populate();
    }

    @Override
    protected T createItem(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
        // Index -1 clears focus, as an old focused index may not fit the new list.
        setLastFocusedIndex(-1);
    }

    public void addItem(T item) {
        items.add(item);
        setLastFocusedIndex(-1);
    }

    public void notifyDataSetChanged() {
        populate();
    }
}
