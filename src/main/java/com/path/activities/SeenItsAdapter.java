/*
 * Shows the visible reactors of a SeenItsFragment in a list. refresh rebuilds items from the
 * fragment's seenItems, keeping only the entries whose isVisible is true, then notifies the list.
 * getView reuses rows through a SeenItsRowHolder stored in each row's tag.
 */
package com.path.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.R;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.util.FeedReactor;

import java.util.List;

class SeenItsAdapter extends BaseAdapter {
    final SeenItsFragment fragment;

    private LayoutInflater inflater;
    private List<FeedReactor> items;

    SeenItsAdapter(SeenItsFragment fragment) {
        this.fragment = fragment;
        this.inflater = fragment.getInflater();
        this.items = Lists.newArrayList();
    }

    /**
     * Must be called after the fragment's seenItems change, since items is a filtered list built
     * only at refresh time.
     */
    final void refresh() {
        clearItems();
        for (FeedReactor item : fragment.seenItems) {
            if (item.isVisible()) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list; refresh does that after it refills items.
     */
    final void clearItems() {
        items.clear();
    }

    @Override
    public Object getItem(int position) {
        return getReactor(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FeedReactor getReactor(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        SeenItsRowHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.seenits_fragment_row, parent, false);
            holder = new SeenItsRowHolder(fragment, row);
            ViewTags.setTag(row, holder);
        } else {
            // A recycled row was inflated by this adapter, which set the holder tag at that time.
            holder = (SeenItsRowHolder) ViewTags.getTag(row);
        }

        FeedReactor feedReactor = getReactor(position);
        holder.bind(feedReactor);
        return row;
    }
}
