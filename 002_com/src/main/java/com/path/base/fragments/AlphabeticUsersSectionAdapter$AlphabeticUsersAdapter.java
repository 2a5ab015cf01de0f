package com.path.base.fragments;

import android.app.Fragment;

import com.path.common.util.guava.Lists;

import java.util.List;

/**
 * User list that keeps its rows in its own list, filled directly by AlphabeticUsersSection.
 */
public abstract class AlphabeticUsersSectionAdapter$AlphabeticUsersAdapter extends BaseUsersListAdapter {

    /**
     * Backing store returned by getSourceItems. The wildcard type blocks add, so sections write to
     * it through a raw List.
     */
    private final List<? extends MessageableListSource> data = Lists.newArrayList();

    public AlphabeticUsersSectionAdapter$AlphabeticUsersAdapter(final BaseUsersListAdapter$AdapterListener listener, final Fragment fragment) {
        super(listener, fragment);
    }

    @Override
    public List<? extends MessageableListSource> getSourceItems() {
        return data;
    }
}
