package com.path.base.fragments;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.path.base.views.PinnableHeaderListView;
import com.path.base.views.Section;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A base adapter that manages multiple {@link Section} objects based on a sorted
 * alphabetical group.
 * <p>
 * This adapter can represent data sets in two ways. If the data set is small,
 * it will be rendered as one section (labeled by the {@link #defaultSectionKey}).
 * <p>
 * If the data set is larger than the threshold, each element of the data set
 * will provide a section key and the elements will be sorted according to the
 * header comparator.
 */
public abstract class AlphabeticSectionAdapter<Item, Adapter extends ListAdapter> extends SectionedAdapter {
    /**
     * HEADER sections always come before NORMAL sections in the list.
     */
    public enum SectionPosition {
        HEADER,
        NORMAL
    }

    /**
     * Maps each position to a tree map from section key to row, sorted by headerComparator.
     */
    private final Map sectionsByPosition = Maps.newHashMap();
    private final Map<SectionPosition, List<Adapter>> adaptersByPosition = Maps.newHashMap();
    private boolean showEmptyState = false;

    public final List<Item> items = Lists.newArrayList();
    protected PinnableHeaderListView listView;

    private final Comparator<String> headerComparator = (lhs, rhs) -> compareSections(lhs, rhs);
    private final Comparator<Item> itemComparator;
    private final String defaultSectionKey;

    /**
     * Constructs a new section adapter. The comparator used here is responsible for
     * ordering rows within each subsequent section created from the root list.
     * For headers, the provided {@link #getItemSectionKey(Object)} methods will be used.
     *
     * @param listView the list view being used
     * @param headerLayout the layout to use for each of the section headers
     */
    public AlphabeticSectionAdapter(ListView listView,
                                    Comparator<Item> itemComparator,
                                    int headerLayout) {
        super(listView.getContext());
        this.itemComparator = itemComparator;
        // Called from the constructor, so subclass overrides run before subclass fields are set.
        defaultSectionKey = rebuildSectionIndex();
        if (listView instanceof PinnableHeaderListView) {
            this.listView = (PinnableHeaderListView) listView;
            this.listView.setSectionHeaderViewLayout(headerLayout);
        }
    }

    /**
     * Example: "B" < "Z" < "#". Two "#" keys compare as equal. Null keys are not handled.
     */
    private static int compareSections(String leftSection, String rightSection) {
        // The "#" group is sorted after all others unless both keys are equal.
        if ("#".equals(leftSection) && !leftSection.equals(rightSection)) {
            return 1;
        }
        if ("#".equals(rightSection) && !leftSection.equals(rightSection)) {
            return -1;
        }
        return leftSection.compareTo(rightSection);
    }

    /**
     * Creates and stores an empty list on first access, so this never returns null.
     */
    public List<Adapter> getAdapters(SectionPosition position) {
        List<Adapter> subAdapters = adaptersByPosition.get(position);
        if (subAdapters == null) {
            subAdapters = Lists.newArrayList();
            adaptersByPosition.put(position, subAdapters);
        }
        return subAdapters;
    }

    public List<Item> getItems() {
        return items;
    }

    private AlphabeticSectionRow getSection(SectionPosition position, String sectionKey) {
        Map sectionMap = (Map) sectionsByPosition.get(position);
        if (sectionMap == null) {
            sectionMap = Maps.newTreeMap(headerComparator);
            sectionsByPosition.put(position, sectionMap);
        }
        return (AlphabeticSectionRow) sectionMap.get(sectionKey);
    }

    /**
     * The row's index is found by iterating the tree map after inserting it, so the index follows
     * the key order. NORMAL rows are shifted by the current number of HEADER sections.
     */
    private AlphabeticSectionRow getOrCreateSection(SectionPosition position, String sectionKey) {
        AlphabeticSectionRow adapters = getSection(position, sectionKey);
        if (adapters == null) {
            adapters = createSection(position, sectionKey);
            Map map = (Map) sectionsByPosition.get(position);
            map.put(sectionKey, adapters);
            // Normal sections are placed after all header sections
            boolean isNormal = position == SectionPosition.NORMAL;
            Map topMap = (Map) sectionsByPosition.get(SectionPosition.HEADER);
            int offset = isNormal && topMap != null ? topMap.size() : 0;
            int index = 0;
            for (Object entry : map.values()) {
                // Compares with equals, so a row type with a looser equals could match an earlier
                // row and give the wrong index.
                if (((AlphabeticSectionRow) entry).equals(adapters)) {
                    break;
                }
                index++;
            }

            insertSection(adapters, index + offset);
        }
        return adapters;
    }

    /**
     * Despite its name, returns the item at the index, or null when the index is out of range.
     */
    public Item getSectionSize(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    private void notifyListView() {
        if (listView != null) {
            listView.rebuildHeaders();
        }
    }

    /**
     * Clears both maps as well as the parent's sections, so getOrCreateSection rebuilds rows from
     * scratch.
     */
    @Override
    public void releaseSections() {
        sectionsByPosition.clear();
        adaptersByPosition.clear();
        clearSections();
        notifyListView();
        notifyDataSetChanged();
    }

    /**
     * Sets the current collection of items to be displayed by this adapter
     */
    public void setItems(List<? extends Item> items) {
        this.items.clear();
        if (items == null) {
            return;
        }

        this.items.addAll(items);
        bindItems(this.items);
    }

    /**
     * Sorts the list in place, so after setItems the public items list is left in comparator
     * order.
     */
    protected void bindItems(List<? extends Item> items) {
        if (items == null) {
            return;
        }

        if (shouldSort()) {
            // Sort the items with the item comparator.
            Collections.sort(items, itemComparator);
        }
        // Existing rows are notified before rebinding. Rows are not cleared here, so they persist
        // across rebinds.
        for (SectionPosition format : SectionPosition.values()) {
            Map map = (Map) sectionsByPosition.get(format);
            if (map != null) {
                for (Object adapter : map.values()) {
                    ((AlphabeticSectionRow) adapter).onSectionSelected();
                }
            }
        }

        // Example: with the default threshold, 9 items go into one default section, while 10 items
        // are split by their keys.
        if (items.size() < getSectionThreshold()) {
            // We haven't reached the sectioning threshold so add all to the default section.
            AlphabeticSectionRow rootAdapter = getOrCreateSection(
                    SectionPosition.NORMAL, defaultSectionKey);
            rootAdapter.bindItems(items);
        } else {
            // We've passed the threshold, iterate and add each to the proper section index.
            for (Item item : items) {
                SectionPosition format = getPosition(item);
                AlphabeticSectionAdapter.this.getOrCreateSection(format, getItemSectionKey(item)).addItem(item);
            }
        }
        notifyListView();
        notifyDataSetChanged();
    }

    protected SectionPosition getPosition(Item item) {
        return SectionPosition.NORMAL;
    }

    /**
     * Returns the key of the "default" section, used to render the item list
     * below the sectioning threshold.
     *
     * @return the default row section key
     */
    protected abstract String rebuildSectionIndex();

    /**
     * Returns the upper-cased first letter when it is A to Z. Empty, null or any other first
     * character maps to "#".
     */
    protected String toSectionKey(String input) {
        if (input == null || input.length() == 0) {
            return "#";
        } else {
            char firstCharacter = input.toUpperCase().charAt(0);
            if (firstCharacter >= 'A' && firstCharacter <= 'Z') {
                return Character.toString(firstCharacter);
            } else {
                return "#";
            }
        }
    }

    /**
     * Returns the header section key for the given item.
     *
     * @param item the object to fetch the section key for
     * @return the section key
     */
    protected abstract String getItemSectionKey(Item item);


    /**
     * The threshold of items after which the element will be broken up into
     * multiple sections. By default, this is 10.
     *
     * @return the threshold at which to enable multiple sections
     */
    protected int getSectionThreshold() {
        return 10;
    }

    protected boolean shouldSort() {
        return true;
    }

    /**
     * Creates a section for a given position and key value.
     *
     * @param position the position to show this section in
     * @param sectionKey the key for this pseudo section
     * @return the section row to add to the adapter
     */
    protected abstract AlphabeticSectionRow createSection(SectionPosition position, String sectionKey);

    /**
     * Creates an adapter for a given position.
     *
     * @param position the position this adapter will be displayed in
     * @return the item adapter of a specific type
     */
    protected abstract Adapter createAdapter(SectionPosition position);

    @Override
    public List<? extends Section> getSections() {
        return super.getSections();
    }

    /**
     * Reports empty only when showEmptyState is true, and nothing here ever sets it, so this stays
     * false.
     */
    @Override
    public boolean isEmpty() {
        return super.isEmpty() && showEmptyState;
    }
}
