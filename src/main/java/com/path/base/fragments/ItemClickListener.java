/*
 * Turns list item clicks into user selections on the fragment, skipping header rows and any item
 * that is not a MessageableListSource.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BaseUsersListFragment fragment;

    ItemClickListener(BaseUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views first, so with one header a click at position 3 maps
        // to adapter row 2, and a click on the header gives -1.
        int realPosition = position - fragment.listView.getHeaderViewsCount();
        // Out-of-range rows, such as headers or footers, are ignored rather than passed to
        // getItem.
        if (realPosition < 0 || realPosition >= fragment.adapter.getCount()) {
            return;
        }

        Object item = fragment.adapter.getItem(realPosition);
        if (item instanceof MessageableListSource) {
            MessageableListSource convoUser = (MessageableListSource) fragment.adapter.getItem(realPosition);
            fragment.onUserClicked(convoUser);
        }
    }
}
