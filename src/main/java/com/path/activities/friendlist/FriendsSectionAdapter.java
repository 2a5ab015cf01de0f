/*
 * Section adapter that shows suggestions under one fixed section name, with SuggestionListAdapter
 * supplying the rows.
 */
package com.path.activities.friendlist;

import android.widget.ListView;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.AlphabeticSectionAdapter;
import com.path.base.fragments.MessageableSectionAdapter;
import com.path.base.fragments.UserItemsAdapter;

class FriendsSectionAdapter extends MessageableSectionAdapter {
    final FriendsListFragment2 fragment;

    FriendsSectionAdapter(FriendsListFragment2 fragment, ListView listView) {
        super(listView);
        this.fragment = fragment;
    }

    @Override
    protected String rebuildSectionIndex() {
        // Every row falls under the same single section name.
        return App.getContext().getString(R.string.alphabetic_adapter_monosection_name);
    }

    @Override
    protected UserItemsAdapter createAdapter(AlphabeticSectionAdapter.SectionPosition section) {
        return createSectionItemAdapter(section);
    }

    protected UserItemsAdapter createSectionItemAdapter(AlphabeticSectionAdapter.SectionPosition section) {
        // The fragment acts as both the item listener and the host fragment of the rows.
        return new SuggestionListAdapter(fragment, fragment);
    }
}
