/*
 * Base for section adapters over plain strings: each string's section key comes from toSectionKey,
 * sections are ordered by one shared comparator, and each section is a StringSectionAdapter.
 */
package com.path.base.fragments;

import android.widget.ListView;

import com.path.R;

import java.util.Comparator;

public abstract class UserSectionAdapter extends AlphabeticSectionAdapter {
    private static final Comparator<String> comparator = (String sectionTitle, String sectionTitle1) -> compareSections(sectionTitle,sectionTitle1);

    @Override
    protected String getItemSectionKey(Object item) {
        return getSectionKeyForValue((String)item);
    }


    /**
     * Subclasses override this to change keys, as PhoneCountryChooserAdapter does for a pinned
     * item.
     */
    protected String getSectionKeyForValue(String item) {
        return toSectionKey(item);
    }

    private static int compareSections(String sectionTitle, String sectionTitle1) {
        // Plain String.compareTo, so ordering is by character code and case-sensitive: "B" sorts
        // before "a".
        return sectionTitle.compareTo(sectionTitle1);
    }


    public UserSectionAdapter(ListView listView) {
        super(listView, comparator, R.layout.alphabetic_users_list_section_row_with_background);
    }


    @Override
    protected AlphabeticSectionRow createSection(SectionPosition position, String section) {
        return new StringSectionAdapter(this, position, section);
    }
}
