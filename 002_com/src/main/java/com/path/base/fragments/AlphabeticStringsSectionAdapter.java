package com.path.base.fragments;

import android.widget.ListView;

import java.util.Comparator;

public abstract class AlphabeticStringsSectionAdapter extends AlphabeticSectionAdapter<String, AlphabeticStringsSectionAdapter$AlphabeticStringAdapter> {

    /**
     * Case-sensitive order by UTF-16 code unit, so uppercase sorts first: "Zoe" comes before
     * "adam" because 'Z' is 90 and 'a' is 97. A null string throws.
     */
    private static final Comparator<String> COMPARATOR = new Comparator<String>() {

        @Override
        public int compare(final String a, final String b) {
            return a.compareTo(b);
        }
    };

    public AlphabeticStringsSectionAdapter(final ListView list) {
        super(list, COMPARATOR);
    }

    @Override
    protected AlphabeticSectionAdapter$AlphabeticSection newSection(final AlphabeticSectionAdapter$SectionPosition position, final String title) {
        return new AlphabeticStringsSectionAdapter$AlphabeticStringSection(this, position, title);
    }

    /**
     * Subclasses can override this to change which section a string is filed under.
     */
    protected String getStringSortKey(final String model) {
        return toSortKey(model);
    }

    @Override
    protected String getItemSortKey(final Object o) {
        // Every item must be a String, or the cast throws ClassCastException.
        return getStringSortKey((String)o);
    }

}
