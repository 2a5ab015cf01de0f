/*
 * Turns a tap on a list row into a user click on the fragment, skipping header rows, positions out
 * of range and items that are not messageable sources.
 */
package com.path.activities.friendlist;

import android.view.View;
import android.widget.AdapterView;

import com.path.base.fragments.MessageableListSource;

class FriendsItemClickListener implements AdapterView.OnItemClickListener {
    final FriendsListFragment2 fragment;

    FriendsItemClickListener(FriendsListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // List positions count header views. With 2 headers, a tap at 5 becomes item 3, and a tap
        // on a header becomes negative and is ignored below.
        position = position - fragment.listView.getHeaderViewsCount();
        if (position < 0 || position >= fragment.currentAdapter.getCount()) {
            return;
        }

        Object item = fragment.currentAdapter.getItem(position);
        // Only MessageableListSource items lead to onUserClicked. Other items are dropped
        // silently.
        if (!(item instanceof MessageableListSource)) {
            return;
        }

        MessageableListSource user  = (MessageableListSource) fragment.currentAdapter.getItem(position);
        fragment.onUserClicked(user);
    }
}
