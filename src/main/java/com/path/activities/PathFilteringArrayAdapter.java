/*
 * Adapts a full list of items for list views but shows only a filtered, visible subset. Every
 * mutator ends in notifyDataSetChanged, which re-sorts items with the comparator and rebuilds
 * visibleItems from filterText, items and pendingItems through ListUtils.filterByKeywords, unless
 * the adapter is hidden. getCount and getItem work on the visible list, while getAllCount,
 * getItems and findItem work on the full list.
 */
package com.path.activities;

import android.widget.BaseAdapter;

import com.path.common.util.DefaultKeywordProvider;
import com.path.common.util.ListUtils;
import com.path.common.util.guava.Iterables;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Predicate;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PathFilteringArrayAdapter<T> extends BaseAdapter {
    private final List<T> items = Lists.newArrayList();
    private final List<T> visibleItems = Lists.newArrayList();
    /**
     * Extra items passed to the keyword filter together with items. setItems and clear drop them,
     * while add and removeAll leave them alone.
     */
    private final List<T> pendingItems = Lists.newArrayList();

    /**
     * May be null, in which case items keep their insertion order.
     */
    private final Comparator<T> comparator;
    private final DefaultKeywordProvider<T> searchHandler = new DefaultKeywordProvider<T>();
    private boolean hidden;
    private String filterText;

    public PathFilteringArrayAdapter(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
        notifyDataSetChanged();
    }

    public List<T> getItems(){
        // A read-only view of the live list, so later changes show through it.
        return Collections.unmodifiableList(items);
    }

    public int getAllCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public T getItem(int i) {
        return visibleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the visible position, so ids shift whenever the filter, sorting or hidden
        // state changes.
        return i;
    }

    public void add(T item) {
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> items){
        this.items.clear();
        this.pendingItems.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addAllItems(List<T> items){
        if(items != null){
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns whether anything was removed; a null collection returns false and triggers no
     * refresh.
     */
    public boolean removeAll(Collection<T> collection){
        if(collection != null){
            boolean result = items.removeAll(collection);
            notifyDataSetChanged();
            return result;
        }
        return false;
    }

    public void removeIf(Predicate<T> predicate){
        Iterables.removeIf(items, predicate);
        notifyDataSetChanged();
    }

    public T findItem(Predicate<T> filter) {
        // Returns null when no item in the full list matches.
        return Iterables.find(items, filter, null);
    }

    public void addPendingItems(List<T> items) {
        pendingItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearPending() {
        pendingItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The single place where the sort and the filter are applied; every change to the data or the
     * filter goes through it.
     */
    @Override
    public void notifyDataSetChanged() {
        if(comparator != null){
            Collections.sort(items, comparator);
        }

        visibleItems.clear();
        // While hidden, the visible list stays empty, so getCount is 0 even though items are kept.
        if(!hidden){
            ListUtils.filterByKeywords(filterText, items, pendingItems, visibleItems, searchHandler);
        }
        super.notifyDataSetChanged();
    }
    
    public void hide(){
        hidden = true;
        notifyDataSetChanged();
    }
    
    public void show(){
        hidden = false;
        notifyDataSetChanged();
    }
    
    public boolean isVisible(){
        return !hidden;
    }
    
    public void clear(){
        visibleItems.clear();
        items.clear();
        pendingItems.clear();
        notifyDataSetChanged();
    }
}
