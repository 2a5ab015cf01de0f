/*
 * Base adapter for one list section, with two views of its rows. With filtering off, rows come
 * straight from the subclass's getSourceItems; with filtering on, they come from a private copy
 * that setItems replaces. search always filters the full source list by keywords and returns a new
 * list without changing the adapter, so a caller runs search and then feeds the result back
 * through setItems. Construction registers the adapter for the fragment's lifecycle callbacks,
 * which are no-ops here.
 */
package com.path.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.path.base.util.FragmentCallbacks;
import com.path.base.util.FragmentLifecycle;
import com.path.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SectionAdapter extends BaseAdapter implements FragmentLifecycle {
    /**
     * Chooses which list getCount and getRow read; it is changed only by setFiltering.
     */
    private boolean filtering;
    private final SearchKeyExtractor keywordExtractor = SearchKeyExtractor.getInstance();
    private final SearchStringComparator comparator = new SearchStringComparator();
    private boolean sorted = true;
    /**
     * Private copy of the filtered rows, filled only through setItems.
     */
    private final List<MessageableListSource> items;
    private SectionHandle section;

    public SectionAdapter(SectionHandle section, Fragment fragmentRegister) {
        super();
        FragmentCallbacks.dispatcherOf(fragmentRegister).addListener(this);
        items = new ArrayList<MessageableListSource>();
        this.section = section;
    }

    public void setFiltering(boolean enabled) {
        this.filtering = enabled;
    }

    /**
     * Copies the given rows instead of keeping the caller's collection, and a null argument leaves
     * the list empty.
     */
    public void setItems(Collection<? extends MessageableListSource> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Matches the query against every source item through the shared keyword extractor, whatever
     * the filtering flag, and returns the matches in a new list.
     */
    public List<MessageableListSource> search(String query) {
        Collection values = getSourceItems();
        List filtered = new ArrayList();
        ListUtils.filterByKeywords(query, values, null, filtered, keywordExtractor);
        return filtered;
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * In source mode a null source list counts as 0 rows.
     */
    public int getCount() {
        if (filtering) {
            return items.size();
        }
        List values = getSourceItems();
        return values != null ? values.size() : 0;
    }

    public Object getItem(int position) {
        return getRow(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * In source mode this returns null when the source list is null; in both modes an out-of-range
     * position throws from List.get.
     */
    public MessageableListSource getRow(int position) {
        if (filtering) {
            return items.get(position);
        }
        List<? extends MessageableListSource> values = getSourceItems();
        return values != null ? values.get(position) : null;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only real MessageableListSource rows can be enabled, so a null row from getRow is never
        // clickable.
        Object row = getRow(position);
        if (row instanceof MessageableListSource) {
            return super.isEnabled(position);
        }
        return false;
    }

    public SectionHandle getSection() {
        return section;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    @Override public void onResume() {}
    @Override public void onPause() {}
    @Override public void onViewCreated(View savedInstanceState,Bundle bundle) {}
    @Override public void onStart() {}
    @Override public void onStop() {}
    @Override public void onDestroyView() {}
    @Override public void onDestroy() {}
    /**
     * Default lifecycle answer is false; subclasses may override.
     */
    @Override public boolean isReadyToClose() {return false;}
    public boolean hasHeader() {return false;}

    public void onListScroll(ListView list, int scrollState) {}
    public void onScrollOffset(float offset) {}

    /**
     * Subclasses supply the full, unfiltered rows; returning null is handled as an empty section.
     */
    public abstract List<? extends MessageableListSource> getSourceItems();
}
