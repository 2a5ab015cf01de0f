/*
 * Base list adapter whose rows come from a greenDAO LazyList; with no list set it reports zero
 * rows and null items.
 */
package com.path.base.activities.adapters;

import android.widget.BaseAdapter;

import de.greenrobot.dao.query.LazyList;

public abstract class CursorBackedAdapter<T> extends BaseAdapter {
    LazyList<T> cursor = null;

    public void setCursor(LazyList<T> cursor) {
        // The previous list is closed before being replaced, so the adapter owns each list it is
        // given.
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.cursor == null ? 0 : this.cursor.size();
    }

    @Override
    public T getItem(int i) {
        return this.cursor == null ? null : this.cursor.get(i);
    }

    public void closeCursor() {
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
    }
}
