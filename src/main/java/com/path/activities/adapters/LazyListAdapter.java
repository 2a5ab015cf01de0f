/*
 * Base list adapter backed by a greenDAO LazyList that the adapter owns: setList closes the
 * previous list before taking the new one, and close releases the list and leaves the adapter
 * empty. While no list is set, the count is zero and items are null.
 */
package com.path.activities.adapters;

import android.widget.BaseAdapter;

import de.greenrobot.dao.query.LazyList;

public abstract class LazyListAdapter<T> extends BaseAdapter {

    LazyList<T> list = null;

    public LazyListAdapter() {
    }

    public LazyListAdapter(LazyList<T> list) {
        this.list = list;
    }

    public void setList(LazyList<T> list) {
        if (this.list != null)
            this.list.close();
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list == null ? null : list.get(position);
    }

    public void close() {
        if (list != null) {
            list.close();
            list = null;
        }
    }
}
