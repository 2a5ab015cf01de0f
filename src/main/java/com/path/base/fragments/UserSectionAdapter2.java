/*
 * An alphabetic section row for MessageableListSource items that writes straight into the source
 * list of its UserItemsAdapter, on adding one item, on bulk binding, and on clearing when the
 * section is selected.
 */
package com.path.base.fragments;

import java.util.Collection;
import java.util.List;

public class UserSectionAdapter2 extends AlphabeticSectionRow<MessageableListSource> {
    final AlphabeticalUsersAdapter owner;

    public UserSectionAdapter2(AlphabeticalUsersAdapter owner, AlphabeticSectionAdapter.SectionPosition position, String sectionKey) {
        super(owner, position, sectionKey);
        this.owner = owner;
    }

    /**
     * The list is cast to a raw List because its wildcard element type does not allow add; the
     * adapter must be a UserItemsAdapter, or the cast throws.
     */
    @Override
    public void addItem(MessageableListSource source) {
        ((List) ((UserItemsAdapter)getAdapter()).getSourceItems()).add((Object) source);
    }

    @Override
    public void bindItems(Collection<? extends MessageableListSource> items) {
        ((List) ((UserItemsAdapter)getAdapter()).getSourceItems()).addAll(items);
    }

    /**
     * Clearing the shared source list empties this section's rows.
     */
    @Override
    protected void onSectionSelected() {
        ((UserItemsAdapter)getAdapter()).getSourceItems().clear();
    }
}
