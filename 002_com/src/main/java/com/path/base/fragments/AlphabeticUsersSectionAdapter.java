package com.path.base.fragments;

import android.widget.ListView;

import com.path.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AlphabeticUsersSectionAdapter extends AlphabeticSectionAdapter<MessageableListSource, AlphabeticUsersSectionAdapter$AlphabeticUsersAdapter> {

    /**
     * Compares lowercased titles, so "adam" and "Adam" compare equal and keep no fixed order
     * between them. Uses the default locale. A null title throws.
     */
    private static final Comparator<MessageableListSource> COMPARATOR = new Comparator<MessageableListSource>() {

        @Override
        public int compare(final MessageableListSource a, final MessageableListSource b) {
            return a.getTitleText().toLowerCase().compareTo(b.getTitleText().toLowerCase());
        }
    };

    public AlphabeticUsersSectionAdapter(final ListView list) {
        super(list, COMPARATOR);
    }

    @Override
    protected AlphabeticSectionAdapter$AlphabeticSection newSection(final AlphabeticSectionAdapter$SectionPosition position, final String title) {
        return new AlphabeticUsersSectionAdapter$AlphabeticUsersSection(this, position, title);
    }

    protected String getUserSortKey(final MessageableListSource model) {
        return toSortKey(model.getTitleText());
    }

    @Override
    protected String getItemSortKey(final Object o) {
        return getUserSortKey((MessageableListSource)o);
    }

    /**
     * Hands the list to updateData as is. clearData passes null through here.
     */
    public void setData(final List<? extends MessageableListSource> objects){
        updateData(objects);
    }

    /**
     * Searches everything in getData(), not only what the sections show. Matches go into a new
     * list, and the adapter itself is left unchanged.
     */
    public List<MessageableListSource> searchUsers(final String searchQuery) {
        List<MessageableListSource> filteredResults = new ArrayList<MessageableListSource>();
        ListUtils.fullTextSearch(
                searchQuery,
                getData(),
                null,
                filteredResults,
                AlphabeticUsersSectionAdapter$SearchHandler.getInstance()
        );
        return filteredResults;
    }

    public void clearData() {
        setData(null);
    }

    /**
     * Sections are always emptied first. On error they stay empty; otherwise they are rebuilt from
     * the data already held.
     */
    public void resetData(final boolean hasErrorData) {
        clear();
        if (!hasErrorData) {
            updateData(getData());
        }
    }

    // Walk the sections from the last one up; only sections below the last non-empty one get true
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        List<AlphabeticSectionAdapter$AlphabeticSection> sections = getSections();
        boolean hasM = false;
        // Example with section counts [2,0,3,0,0]: sections 4, 3 and 2 get true, and sections 1
        // and 0 get false.
        for (int i = sections.size() - 1; i >= 0; i--) {
            // Each section's adapter must be a BaseUsersListAdapter, or the cast throws.
            BaseUsersListAdapter adapter = (BaseUsersListAdapter) sections.get(i).getAdapter();
            adapter.setLastSection(!hasM);
            hasM |= adapter.getCount() > 0;
        }
    }

    @Override
    public boolean isEnabled(final int position) {
        // Section headers can never be clicked, whatever the base class says.
        return !isSectionHeader(position) && super.isEnabled(position);
    }
}
