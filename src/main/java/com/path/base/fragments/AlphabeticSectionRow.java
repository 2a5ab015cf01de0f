/*
 * Declares an abstract list row that heads one alphabetic section: it asks the section adapter for
 * a child adapter at the given position, shows a header only when a title is given, and adds that
 * child adapter to the adapter's list for the position.
 */
package com.path.base.fragments;

import com.path.R;
import com.path.base.views.SectionHeaderItem;
import com.path.common.util.ObjectUtil;

import java.util.Collection;

public abstract class AlphabeticSectionRow<T> extends SectionHeaderItem {
    final AlphabeticSectionAdapter adapter2;

    /**
     * The header flag passed to super is true only for a non-empty title. The child adapter is
     * registered after super, so the list holds whatever getAdapter() returns once construction
     * has stored it.
     */
    public AlphabeticSectionRow(AlphabeticSectionAdapter adapter, AlphabeticSectionAdapter.SectionPosition position, String sectionTitle) {
        super(sectionTitle, !ObjectUtil.isEmpty(sectionTitle), adapter.createAdapter(position), R.layout.alphabetic_users_list_section_row_white);
        this.adapter2 = adapter;
        adapter.getAdapters(position).add(getAdapter());
    }

    protected abstract void onSectionSelected();
    protected abstract void addItem(T item);
    protected abstract void bindItems(Collection<? extends T> items);
}
