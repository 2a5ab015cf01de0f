package com.path.base.activities;

import android.widget.BaseAdapter;

import com.path.common.util.DefaultKeywordProvider;
import com.path.common.util.KeywordProvider;
import com.path.common.util.ListUtils;
import com.path.common.util.guava.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract class that implements a filterable ListAdapter
 *
 * @param <T> The class of the objects in this list
 * @see android.widget.ListAdapter
 * @see android.widget.SpinnerAdapter
 * @see android.widget.ArrayAdapter
 */
public abstract class PathFilteringArrayAdapter<T> extends BaseAdapter {
    /**
     * Full backing list. Only notifyDataSetChanged sorts it, so its order holds only after that
     * call.
     */
    private final List<T> items = Lists.newArrayList();
    /**
     * What the list view sees: rebuilt from items and extraItems on every notifyDataSetChanged,
     * and left empty while hidden.
     */
    private final List<T> visibleItems = Lists.newArrayList();
    /**
     * Passed to the search together with items but never sorted. setItems and clear empty it too.
     */
    private final List<T> extraItems = Lists.newArrayList();
    private final Comparator<T> comparator;
    private final KeywordProvider<T> searchHandler;
    private String filterText;
    private boolean filtering = false;
    private boolean hidden;

    /**
     * Constructor
     *
     * @param comparator    A comparator instance for ordering the list. May be null, in which case the list will never be sorted.
     * @param searchHandler Search handler to use for filtering this instance.
     */
    public PathFilteringArrayAdapter(Comparator<T> comparator, KeywordProvider<T> searchHandler) {
        this.comparator = comparator;
        this.searchHandler = searchHandler;
    }

    /**
     * Constructor with default {@link DefaultKeywordProvider}
     *
     * @param comparator A comparator instance for ordering the list. May be null, in which case the list will never be sorted.
     */
    public PathFilteringArrayAdapter(Comparator<T> comparator) {
        this(comparator, new DefaultKeywordProvider<T>());
    }

    /**
     * Apply a text filter to this instance.
     *
     * @param text The text to filter on.
     */
    public void setFilterText(String text) {
        this.filterText = text;
        // A blank or null text counts as not filtering. The text itself is still passed to the
        // search as given.
        this.filtering = !StringUtils.isBlank(text);
        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        // Read-only view of the live list, so it reflects later adds, removals and re-sorts.
        return Collections.unmodifiableList(items);
    }

    /**
     * Size of the full backing list, whereas getCount gives the visible size after filtering and
     * hiding.
     */
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public T getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions in the visible list, so an item's id changes whenever filtering or
        // sorting moves it.
        return position;
    }

    /**
     * Add a new item to this instance. This will re-sort the list immediately.
     *
     * @param item Item to add.
     */
    public void add(T item) {
        // Null items are dropped so that the comparator and the search never see them.
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Replace all items in this instance with the specified list. This will sort the list immediately.
     *
     * @param newItems List of new items to set.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        extraItems.clear();
        // No null check here, unlike addAll, so a null list throws after both lists were already
        // cleared.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Add a list of new items to this instance. This will re-sort the list immediately.
     *
     * @param newItems List of new items to set.
     */
    public void addAll(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Remove all items matching anything in a collection. This will re-sort the list afterwards.
     *
     * @param itemsToRemove Collection of items to be removed.
     * @return True if any items were removed, False if not.
     */
    public boolean removeAll(Collection<T> itemsToRemove) {
        boolean result = false;
        if (itemsToRemove != null) {
            // The list is rebuilt even when nothing was removed.
            result = items.removeAll(itemsToRemove);
            notifyDataSetChanged();
        }
        return result;
    }

    public void addExtraItems(List<T> itemsToAdd) {
        extraItems.addAll(itemsToAdd);
        notifyDataSetChanged();
    }

    public void clearExtraItems() {
        extraItems.clear();
        notifyDataSetChanged();
    }

    public void setExtraItems(List<T> itemsToSet) {
        extraItems.clear();
        extraItems.addAll(itemsToSet);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Every change goes through this override, so sorting and filtering happen together before
        // views are told of the change.
        if (comparator != null) {
            Collections.sort(items, comparator);
        }
        // Always cleared first, so that hiding shows an empty list and a search cannot append to
        // stale rows.
        visibleItems.clear();
        if (!hidden) {
            ListUtils.filterByKeywords(filterText, items, extraItems, visibleItems, searchHandler);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Hide this instance. Hiding is similar to filtering, but separate
     */
    public void hide() {
        this.hidden = true;
        notifyDataSetChanged();
    }

    /**
     * Show this instance. Hiding is similar to filtering, but separate
     */
    public void show() {
        this.hidden = false;
        notifyDataSetChanged();
    }

    public boolean isVisible() {
        return !hidden;
    }

    /**
     * Clear this instance of all items, resorting if necessary.
     */
    public void clear() {
        // Redundant with the clear in notifyDataSetChanged, but harmless.
        visibleItems.clear();
        items.clear();
        extraItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Return whether this instance is currently filtering its contents.
     *
     * @return True if this instance is filtering, False if it is not.
     */
    public boolean isFiltering() {
        return filtering;
    }
}
