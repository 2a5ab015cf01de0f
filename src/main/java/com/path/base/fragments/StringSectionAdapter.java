/*
 * An alphabetic section row whose items are strings. Adding one item, bulk binding and clearing on
 * onSectionSelected are all forwarded to the row's adapter. Each call casts that adapter to
 * StringListAdapter, so getAdapter must return one or the cast throws ClassCastException.
 */
package com.path.base.fragments;

import java.util.Collection;

public class StringSectionAdapter extends AlphabeticSectionRow<String> {
    final UserSectionAdapter owner;

    public StringSectionAdapter(UserSectionAdapter owner, AlphabeticSectionAdapter.SectionPosition position, String sectionName) {
        super(owner, position, sectionName);
        this.owner = owner;
    }

    @Override
    protected void addItem(String s) {
        ((StringListAdapter) getAdapter()).add(s);
    }

    @Override
    protected void bindItems(Collection<? extends String> items) {
        ((StringListAdapter) getAdapter()).addAll(items);
    }

    @Override
    protected void onSectionSelected() {
        ((StringListAdapter) getAdapter()).clear();
    }
}
