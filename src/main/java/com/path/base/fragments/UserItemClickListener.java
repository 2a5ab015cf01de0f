/*
 * Turns a list click into the MessageableListSource at that row and passes it to
 * fragment.onUsersChanged. Clicks on header rows, on positions outside the adapter, and on rows
 * holding other object types do nothing.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.AdapterView;

class UserItemClickListener implements AdapterView.OnItemClickListener {
    final BaseAlphabeticalUsersListFragment fragment;

    UserItemClickListener(BaseAlphabeticalUsersListFragment baseAlphabeticalUsersListFragment) {
        this.fragment = baseAlphabeticalUsersListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted. Example: with 2 headers,
        // position 5 maps to item 3, and position 1 maps to -1, which is ignored.
        int itemPosition = position - fragment.friendsList.getHeaderViewsCount();
        if (itemPosition >= 0 && itemPosition < fragment.adapter.getCount()) {
            Object itemAtPosition = fragment.adapter.getItem(itemPosition);
            // Rows holding anything other than a MessageableListSource, such as section headers,
            // are skipped.
            if (itemAtPosition instanceof MessageableListSource) {
                MessageableListSource source = (MessageableListSource) fragment.adapter.getItem(itemPosition);
                fragment.onUsersChanged(source);
            }
        }
    }
}
