/*
 * Groups MessageableListSource items into alphabetic sections. Items are ordered by their
 * lowercased title text, and each item's section key comes from toSectionKey applied to that
 * title. Every section row is a UserSectionAdapter2 created by createSection. setItems2 feeds new
 * items into bindItems, and filterItems runs a keyword search over the current items. After each
 * data change, notifyDataSetChanged walks the sections from last to first and sets each section's
 * sorted flag.
 */
package com.path.base.fragments;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.path.base.views.Section;
import com.path.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AlphabeticalUsersAdapter extends AlphabeticSectionAdapter<MessageableListSource, UserItemsAdapter> {
    private static final Comparator<MessageableListSource> nameComparator = (lhs, rhs) -> AlphabeticalUsersAdapter.compareByTitle(lhs, rhs);

    private static int compareByTitle(MessageableListSource lhs, final MessageableListSource rhs) {
        // Both titles are lowercased before comparing, so "alice" sorts before "Bob" instead of
        // after it, as plain compareTo would place it.
        return lhs.getTitleText().toLowerCase().compareTo(rhs.getTitleText().toLowerCase());
    }

    public AlphabeticalUsersAdapter(ListView listView, int visibilityThresholdPx) {
        super(listView, nameComparator, visibilityThresholdPx);
    }

    @Override
    protected AlphabeticSectionRow createSection(AlphabeticSectionAdapter.SectionPosition position, String title) {
        return new UserSectionAdapter2(this, position, title);
    }

    @Override
    protected String getItemSectionKey(MessageableListSource item) {
        return toSectionKey(item.getTitleText());
    }
    
    public void setItems2(List<? extends MessageableListSource> items) {
        bindItems(items);
    }

    public List<MessageableListSource> filterItems(String filterString) {
        List<MessageableListSource> filteredUsers = new ArrayList<MessageableListSource>();
        // filterByKeywords fills the fresh list passed as its fourth argument, and that list is
        // returned, so each call gets its own result list.
        ListUtils.filterByKeywords(filterString, getItems(), null, filteredUsers, SearchKeyExtractor.getInstance());
        return filteredUsers;
    }

    public void notifyListView() {
        // Rebinds with a null list rather than with new items; what that does is up to bindItems.
        setItems2(null);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        boolean lastSegmentHasData = false;
        // walking back from the last section, a section stays sorted until a later one has data
        List<? extends Section> sections = getSections();
        // Example: sections A(3 items), B(2), C(0). C gets sorted=true and the flag stays false. B
        // gets true and the flag turns true. A gets false.
        for (int i = sections.size()-1; i >= 0; i--) {
            ListAdapter section = sections.get(i).getAdapter();
            // Only SectionAdapter rows receive the flag, but every section's count still feeds
            // lastSegmentHasData.
            if (section instanceof SectionAdapter)
                ((SectionAdapter) section).setSorted(!lastSegmentHasData);
            lastSegmentHasData = lastSegmentHasData || section.getCount() > 0;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are never clickable, even when the superclass would enable them.
        return !this.isSectionHeaderPosition(position) && super.isEnabled(position);
    }
}
