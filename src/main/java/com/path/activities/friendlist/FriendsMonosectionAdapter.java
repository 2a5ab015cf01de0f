/*
 * Alphabetical user adapter that puts every friend under one section with a fixed name. Each
 * section's rows come from a BaseChooserAdapter.
 */
package com.path.activities.friendlist;

import android.widget.ListView;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.AlphabeticSectionAdapter;
import com.path.base.fragments.AlphabeticalUsersAdapter;
import com.path.base.fragments.UserItemsAdapter;

class FriendsMonosectionAdapter extends AlphabeticalUsersAdapter {
    final FriendsListFragment2 fragment;

    FriendsMonosectionAdapter(FriendsListFragment2 fragment, ListView listView, int minimumItems) {
        super(listView, minimumItems);
        this.fragment = fragment;
    }

    @Override
    protected String rebuildSectionIndex() {
        // Returns the same single section name whatever the users' names are.
        return App.getContext().getString(R.string.alphabetic_adapter_monosection_name);
    }

    @Override
    protected UserItemsAdapter createAdapter(AlphabeticSectionAdapter.SectionPosition section) {
        // Delegates to a separate method so that subclasses can supply another row adapter.
        return createSectionItemAdapter(section);
    }

    protected UserItemsAdapter createSectionItemAdapter(AlphabeticSectionAdapter.SectionPosition section) {
        // A null section type makes isInnerCircle use each user's own flag. The fragment acts as
        // both the listener and the host fragment.
        return new BaseChooserAdapter(fragment, fragment, null);
    }
}
