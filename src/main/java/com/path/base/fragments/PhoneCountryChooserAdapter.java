/*
 * Groups phone country names into sections for the country chooser, keeping the order given. When
 * the fragment pins its selection, the first name in the fragment adapter's items gets its own
 * section with an empty key at header position; all others get ordinary section keys. Each
 * section's rows come from a new PhoneCountryRowAdapter.
 */
package com.path.base.fragments;

import android.widget.ListAdapter;
import android.widget.ListView;

class PhoneCountryChooserAdapter extends UserSectionAdapter {
    final PhoneCountryChooserFragment fragment;

    PhoneCountryChooserAdapter(PhoneCountryChooserFragment phoneCountryChooserFragment, ListView listView) {
        super(listView);
        this.fragment = phoneCountryChooserFragment;
    }

    @Override
    protected String getItemSectionKey(Object item) {
        return getSectionKeyForValue((String)item);
    }


    @Override
    protected ListAdapter createAdapter(AlphabeticSectionAdapter.SectionPosition position) {
        return createSectionAdapter(position);
    }


    @Override
    protected SectionPosition getPosition(Object item) {
        return findPosition((String)item);
    }


    protected StringListAdapter createSectionAdapter(SectionPosition position) {
        return new PhoneCountryRowAdapter(fragment, fragment.getBaseActivity());
    }


    protected SectionPosition findPosition(String section) {
        // Only the pinned first item is a header; with pinning off, every section is normal.
        return fragment.selectionPinned && section.equals(fragment.adapter.getItems().get(0)) ? AlphabeticSectionAdapter.SectionPosition.HEADER : AlphabeticSectionAdapter.SectionPosition.NORMAL;
    }


    @Override
    protected String getSectionKeyForValue(String item) {
        // The empty key keeps the pinned name apart from the alphabetic section it would otherwise
        // join.
        return fragment.selectionPinned && item.equals(fragment.adapter.getItems().get(0)) ? "" : super.getSectionKeyForValue(item);
    }


    @Override
    protected String rebuildSectionIndex() {
        // No section index text is built, so an empty string is returned.
        return "";
    }


    @Override
    protected int getSectionThreshold() {
        return 0;
    }


    @Override
    protected boolean shouldSort() {
        // Names stay in the order supplied, so a pinned first name is not moved by sorting.
        return false;
    }


}
