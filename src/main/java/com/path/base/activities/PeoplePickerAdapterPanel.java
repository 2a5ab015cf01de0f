/*
 * Section header item whose adapter is a PeoplePickerAdapter. getAdapter and getPeopleAdapter both
 * return the adapter given to the constructor, and getPeopleAdapter returns it already cast.
 */
package com.path.base.activities;

import android.widget.ListAdapter;

import com.path.base.views.SectionHeaderItem;

public class PeoplePickerAdapterPanel extends SectionHeaderItem {
    @Override
    public ListAdapter getAdapter() {
        return getPeopleAdapter();
    }

    public PeoplePickerAdapterPanel(String name, boolean isLoading, PeoplePickerAdapter adapter) {
        super(name, isLoading, adapter);
    }

    public PeoplePickerAdapter getPeopleAdapter() {
        return (PeoplePickerAdapter) super.getAdapter();
    }
}
