/*
 * A section adapter whose source items are a list created empty in the constructor and held in a
 * final field for the adapter's whole life. UserSectionAdapter2 fills and clears that same list.
 */
package com.path.base.fragments;

import com.path.common.util.guava.Lists;

import android.support.v4.app.Fragment;

import java.util.List;

public abstract class UserItemsAdapter extends SectionAdapter {
    private final List<? extends MessageableListSource> items;

    public UserItemsAdapter(SectionHandle sectionHandle, Fragment fragment) {
        super(sectionHandle, fragment);
        items = Lists.newArrayList();
    }

    @Override
    public List<? extends MessageableListSource> getSourceItems() {
        return items;
    }
}
