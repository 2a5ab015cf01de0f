package com.path.base.fragments;

import java.util.Collection;
import java.util.List;

/**
 * Section whose rows live in its AlphabeticUsersAdapter's source list. These writes do not notify
 * the adapter themselves.
 */
public class AlphabeticUsersSectionAdapter$AlphabeticUsersSection extends AlphabeticSectionAdapter$AlphabeticSection {
    final AlphabeticUsersSectionAdapter adapter;
    public AlphabeticUsersSectionAdapter$AlphabeticUsersSection(final AlphabeticUsersSectionAdapter adapter, final AlphabeticSectionAdapter$SectionPosition position, final String title) {
        super(adapter, position, title);
        this.adapter = adapter;
    }

    @Override
    public void add(final Object o) {
        addItem((MessageableListSource)o);
    }

    /**
     * The raw List cast gets around the wildcard type. getSourceItems() must return a mutable
     * list, or add throws.
     */
    public void addItem(final MessageableListSource item) {
        ((List)((AlphabeticUsersSectionAdapter$AlphabeticUsersAdapter)getAdapter()).getSourceItems()).add(item);
    }
    @Override
    public void addItems(final Collection<? extends MessageableListSource> items) {
        ((List)((AlphabeticUsersSectionAdapter$AlphabeticUsersAdapter)getAdapter()).getSourceItems()).addAll(items);
    }
    @Override
    protected void clearItems() {
        ((AlphabeticUsersSectionAdapter$AlphabeticUsersAdapter)getAdapter()).getSourceItems().clear();
    }
}
