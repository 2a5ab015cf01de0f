/*
 * Groups MessageableListSource rows into alphabetic sections of a ListView and lets callers search
 * them. Rows are sorted by lowercased title text and filed under toSectionKey of that title. Each
 * section built by createSection is an AlphabeticUsersSection, whose items go into the backing
 * list of an AlphabeticUsersAdapter. setData and resetData feed the item list to the base class,
 * and searchUsers filters that same list through the SearchHandler singleton. notifyDataSetChanged
 * then marks which section adapters count as last, and section header rows are never enabled.
 */
package com.path.base.fragments;
import com.path.common.util.KeywordProvider;

import android.widget.ListView;

import com.path.R;
import com.path.base.views.Section;

import com.path.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import android.support.v4.app.Fragment;
import com.path.common.util.guava.Lists;
import java.util.Collection;

public abstract class AlphabeticUsersSectionAdapter extends AlphabeticSectionAdapter<MessageableListSource, AlphabeticUsersSectionAdapter.AlphabeticUsersAdapter> {

    private static final Comparator<MessageableListSource> COMPARATOR = new Comparator<MessageableListSource>() {

        @Override
        public int compare(final MessageableListSource a, final MessageableListSource b) {
            // Lowercasing both titles makes the order case-insensitive, so "adam" sorts before
            // "Zoe" and "Bob" compares equal to "bob".
            return a.getTitleText().toLowerCase().compareTo(b.getTitleText().toLowerCase());
        }
    };

    public AlphabeticUsersSectionAdapter(final ListView list) {
        super(list, COMPARATOR, R.layout.alphabetic_users_list_section_row_white);
    }

    @Override
    protected AlphabeticSectionRow createSection(final AlphabeticSectionAdapter.SectionPosition position, final String title) {
        return new AlphabeticUsersSectionAdapter.AlphabeticUsersSection(this, position, title);
    }

    protected String getUserSortKey(final MessageableListSource model) {
        return toSectionKey(model.getTitleText());
    }

    @Override
    protected String getItemSectionKey(final MessageableListSource o) {
        return getUserSortKey(o);
    }

    public void setData(final List<? extends MessageableListSource> objects){
        setItems(objects);
    }

    /**
     * Keywords for each row come from its getSearchString via SearchHandler, and matches are
     * collected into a fresh list that is returned to the caller.
     */
    public List<MessageableListSource> searchUsers(final String searchQuery) {
        List<MessageableListSource> filteredResults = new ArrayList<MessageableListSource>();
        ListUtils.filterByKeywords(
                searchQuery,
                getItems(),
                null,
                filteredResults,
                AlphabeticUsersSectionAdapter.SearchHandler.getInstance()
        );
        return filteredResults;
    }

    public void clearData() {
        setData(null);
    }

    /**
     * Sections are always released, but the current items are set again (and so re-sectioned) only
     * when hasErrorData is false.
     */
    public void resetData(final boolean hasErrorData) {
        releaseSections();
        if (!hasErrorData) {
            setItems(getItems());
        }
    }

    // Walk the sections from the last one up; only sections below the last non-empty one get true
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        List<? extends Section> sections = getSections();
        boolean hasM = false;
        // With item counts [3, 0, 2, 0] from top to bottom, index 3 gets true, index 2 (the last
        // non-empty section) also gets true, and then hasM turns true so indexes 1 and 0 get
        // false.
        for (int i = sections.size() - 1; i >= 0; i--) {
            // The cast requires every section's adapter to be a BaseUsersListAdapter, or a
            // ClassCastException is thrown here.
            BaseUsersListAdapter adapter = (BaseUsersListAdapter) sections.get(i).getAdapter();
            adapter.setLastSection(!hasM);
            hasM |= adapter.getCount() > 0;
        }
    }

    @Override
    public boolean isEnabled(final int position) {
        return !isSectionHeaderPosition(position) && super.isEnabled(position);
    }

public static abstract class AlphabeticUsersAdapter extends BaseUsersListAdapter {

    /**
     * This is the backing list that sections fill and clear; callers add through raw List casts
     * because the wildcard element type rejects adds.
     */
    private final List<? extends MessageableListSource> data = Lists.newArrayList();

    public AlphabeticUsersAdapter(final BaseUsersListAdapter.AdapterListener listener, final Fragment fragment) {
        super(listener, fragment);
    }

    @Override
    public List<? extends MessageableListSource> getSourceItems() {
        return data;
    }
}

public static class AlphabeticUsersSection extends AlphabeticSectionRow<MessageableListSource> {
    final AlphabeticUsersSectionAdapter adapter;
    public AlphabeticUsersSection(final AlphabeticUsersSectionAdapter adapter, final AlphabeticSectionAdapter.SectionPosition position, final String title) {
        super(adapter, position, title);
        this.adapter = adapter;
    }

    public void add(final Object o) {
        addItem((MessageableListSource)o);
    }

    public void addItem(final MessageableListSource item) {
        ((List)((AlphabeticUsersSectionAdapter.AlphabeticUsersAdapter)getAdapter()).getSourceItems()).add(item);
    }
    @Override
    public void bindItems(final Collection<? extends MessageableListSource> items) {
        ((List)((AlphabeticUsersSectionAdapter.AlphabeticUsersAdapter)getAdapter()).getSourceItems()).addAll(items);
    }
    @Override
    protected void onSectionSelected() {
        ((AlphabeticUsersSectionAdapter.AlphabeticUsersAdapter)getAdapter()).getSourceItems().clear();
    }
}

/**
 * A stateless KeywordProvider shared as a lazily created singleton; getInstance is synchronized so
 * concurrent first calls still create just one instance.
 */
static class SearchHandler implements KeywordProvider {

    private SearchHandler() {}

    private static AlphabeticUsersSectionAdapter.SearchHandler instance = null;
    public static synchronized AlphabeticUsersSectionAdapter.SearchHandler getInstance() {
        if (instance == null) {
            instance = new AlphabeticUsersSectionAdapter.SearchHandler();
        }
        return instance;
    }

    @Override
    public String getLowercaseKeywords(final Object o) {
        return searchKeywords((MessageableListSource)o);
    }

    public String searchKeywords(final MessageableListSource row) {
        return row.getSearchString();
    }
}
}
