package com.path.base.fragments;

import java.util.Collection;

/**
 * Section that stores its strings straight in its ArrayAdapter. The adapter returned by
 * getAdapter() must be an AlphabeticStringAdapter, or every write throws ClassCastException.
 */
public class AlphabeticStringsSectionAdapter$AlphabeticStringSection extends AlphabeticSectionAdapter$AlphabeticSection {
    final AlphabeticStringsSectionAdapter adapter;
    public AlphabeticStringsSectionAdapter$AlphabeticStringSection(final AlphabeticStringsSectionAdapter adapter, final AlphabeticSectionAdapter$SectionPosition position, final String title) {
        super(adapter, position, title);
        this.adapter = adapter;
    }

    @Override
    protected void add(final Object o) {
        // Items from the base class must be Strings.
        addItem((String)o);
    }

    /**
     * ArrayAdapter notifies its observers after each add unless setNotifyOnChange(false) was
     * called.
     */
    protected void addItem(final String item) {
        ((AlphabeticStringsSectionAdapter$AlphabeticStringAdapter)getAdapter()).add(item);
    }
    @Override
    protected void addItems(final Collection<? extends String> items) {
        ((AlphabeticStringsSectionAdapter$AlphabeticStringAdapter)getAdapter()).addAll(items);
    }
    @Override
    protected void clearItems() {
        ((AlphabeticStringsSectionAdapter$AlphabeticStringAdapter)getAdapter()).clear();
    }
}
