/*
 * List adapter that keeps a sorted master list plus a list of pending items, and exposes only a
 * derived, keyword-filtered list to the view. Every mutator funnels through notifyDataSetChanged,
 * which re-sorts the master list, rebuilds the visible list from the filter text and the master
 * and pending lists, then tells observers. While paused the visible list is left empty, so the
 * view sees no rows until resume. Counts, positions and items handed to the view refer to the
 * filtered list, while getItems and getAllItemCount report the unfiltered master list.
 */
package com.path.base.activities;

import android.widget.BaseAdapter;
import android.widget.Filter;

import com.path.common.util.DefaultKeywordProvider;
import com.path.common.util.KeywordProvider;
import com.path.common.util.ListUtils;
import com.path.common.util.guava.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class FilterableListAdapter<T> extends BaseAdapter {
    private String filter;
    private boolean paused;
    private final List<T> items = Lists.newArrayList();
    /**
     * Output of the keyword filter and the only list the view reads; it is rebuilt from scratch on
     * each refresh.
     */
    private final List<T> filteredItems = Lists.newArrayList();
    private final List<T> pendingItems = Lists.newArrayList();
    private final KeywordProvider<T> matcher;
    private boolean filtering = false;
    private final Comparator<T> sortComparator;

    public FilterableListAdapter(Comparator<T> sortComparator) {
        this(sortComparator, new DefaultKeywordProvider());
    }

    public void setFilter(String filterText) {
        filter = filterText;
        // Blank text counts as no filter, so null, empty or whitespace-only input leaves
        // isFiltering false.
        filtering = !StringUtils.isBlank(filter);
        notifyDataSetChanged();
    }

    /**
     * The filtered list is rebuilt synchronously inside setFilter, so the listener and the return
     * value both get the new row count.
     */
    public int filter(String text, Filter.FilterListener cb) {
        setFilter(text);
        cb.onFilterComplete(filteredItems.size());
        return filteredItems.size();
    }

    public FilterableListAdapter(Comparator<T> sortComparator, KeywordProvider<T> matcher) {
        this.sortComparator = sortComparator;
        this.matcher = matcher;
    }

    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getAllItemCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position yields null rather than throwing.
        try {
            return filteredItems.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change whenever sorting or filtering
        // moves rows.
        return position;
    }

    public void add(T item) {
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Also drops any pending items; unlike addItems, the argument must not be null.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        pendingItems.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public boolean removeItems(Collection<T> items) {
        if (items != null) {
            boolean result = this.items.removeAll(items);
            notifyDataSetChanged();
            return result;
        }
        return false;
    }

    public void addPending(List<T> items) {
        pendingItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearPending() {
        pendingItems.clear();
        notifyDataSetChanged();
    }

    public void setPending(List<T> items) {
        pendingItems.clear();
        pendingItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (sortComparator != null) {
            Collections.sort(items, sortComparator);
        }
        filteredItems.clear();
        if (!paused) {
            ListUtils.filterByKeywords(filter, items, pendingItems, filteredItems, matcher);
        }
        super.notifyDataSetChanged();
    }

    public void pause() {
        paused = true;
        notifyDataSetChanged();
    }

    public void resume() {
        paused = false;
        notifyDataSetChanged();
    }

    public boolean isActive() {
        return !paused;
    }

    public void clearFilter() {
        filteredItems.clear();
        setFilter(null);
        notifyDataSetChanged();
    }

    public void clear() {
        filteredItems.clear();
        items.clear();
        pendingItems.clear();
        notifyDataSetChanged();
    }

    public boolean isFiltering() {
        return filtering;
    }
}
