/*
 * Backs a list adapter with a lazily loaded greenDAO query result. While no list is held it
 * reports zero items and null entries, and it closes each list it gives up, whether on swap or on
 * close.
 */
package com.path.base.activities.adapters;

import android.widget.BaseAdapter;

import de.greenrobot.dao.query.LazyList;

public abstract class LazyListAdapter<T> extends BaseAdapter {
    LazyList<T> lazyList = null;

    public LazyListAdapter() {

    }

    public LazyListAdapter(LazyList<T> lazyList) {
        this.lazyList = lazyList;
    }

    // Closes the current list before replacing it
    public void swapList(LazyList<T> newLazyList) {
        if (lazyList != null) {
            lazyList.close();
        }
        lazyList = newLazyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lazyList == null ? 0 : lazyList.size();
    }

    @Override
    public T getItem(int position) {
        return lazyList == null ? null : lazyList.get(position);
    }

    public void close() {
        if (lazyList != null) {
            lazyList.close();
            // Clearing the field makes getCount return 0 afterwards and keeps a later swapList
            // from closing the same list a second time.
            lazyList = null;
        }
    }
}
