/*
 * Groups plain strings into alphabetic sections of a ListView, building on
 * AlphabeticSectionAdapter. Strings are ordered by the case-sensitive natural order of
 * String.compareTo. Each string is filed under the key that toSectionKey returns for the string
 * itself. For every section, the base class asks createSection for an AlphabeticStringSection,
 * which keeps that section's strings in an AlphabeticStringAdapter, an ArrayAdapter of strings.
 */
package com.path.base.fragments;

import android.widget.ListView;

import com.path.R;

import java.util.Comparator;
import android.content.Context;
import android.widget.ArrayAdapter;
import java.util.Collection;

public abstract class AlphabeticStringsSectionAdapter extends AlphabeticSectionAdapter<String, AlphabeticStringsSectionAdapter.AlphabeticStringAdapter> {

    /**
     * Comparison is case-sensitive, so "Zoe" sorts before "adam" because uppercase letters have
     * lower char values.
     */
    private static final Comparator<String> COMPARATOR = new Comparator<String>() {

        @Override
        public int compare(final String a, final String b) {
            return a.compareTo(b);
        }
    };

    public AlphabeticStringsSectionAdapter(final ListView list) {
        super(list, COMPARATOR, R.layout.alphabetic_users_list_section_row_white);
    }

    @Override
    protected AlphabeticSectionRow createSection(final AlphabeticSectionAdapter.SectionPosition position, final String title) {
        return new AlphabeticStringsSectionAdapter.AlphabeticStringSection(this, position, title);
    }

    /**
     * Subclasses may override this to change which section a string lands in, since
     * getItemSectionKey always routes through it.
     */
    protected String getStringSortKey(final String model) {
        return toSectionKey(model);
    }

    @Override
    protected String getItemSectionKey(final String o) {
        return getStringSortKey(o);
    }


public static class AlphabeticStringAdapter extends ArrayAdapter<String> {

    public AlphabeticStringAdapter(final Context context, final int textViewResourceId) {
        super(context, textViewResourceId);
    }

}

public static class AlphabeticStringSection extends AlphabeticSectionRow<String> {
    final AlphabeticStringsSectionAdapter adapter;
    public AlphabeticStringSection(final AlphabeticStringsSectionAdapter adapter, final AlphabeticSectionAdapter.SectionPosition position, final String title) {
        super(adapter, position, title);
        this.adapter = adapter;
    }

    /**
     * An argument that is not a String fails here with a ClassCastException.
     */
    protected void add(final Object o) {
        addItem((String)o);
    }

    protected void addItem(final String item) {
        ((AlphabeticStringsSectionAdapter.AlphabeticStringAdapter)getAdapter()).add(item);
    }
    @Override
    protected void bindItems(final Collection<? extends String> items) {
        ((AlphabeticStringsSectionAdapter.AlphabeticStringAdapter)getAdapter()).addAll(items);
    }
    @Override
    protected void onSectionSelected() {
        ((AlphabeticStringsSectionAdapter.AlphabeticStringAdapter)getAdapter()).clear();
    }
}
}
