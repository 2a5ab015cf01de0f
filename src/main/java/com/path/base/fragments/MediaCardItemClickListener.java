/*
 * Turns a tap on a media card row into a call to the fragment's onQueryChanged with that row's
 * target id.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.AdapterView;

class MediaCardItemClickListener implements AdapterView.OnItemClickListener {
    final MediaCardFragment fragment;

    MediaCardItemClickListener(MediaCardFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        MediaCardItem item = (MediaCardItem) fragment.listView.getAdapter().getItem(i);
        // Taps are ignored for a missing item, a disabled row view, or an item without a target
        // id, such as a description row.
        if (item == null) {
            return;
        }
        if (!view.isEnabled()) {
            return;
        }

        if (item.targetId != null) {
            fragment.onQueryChanged(item.targetId);
        }
    }
}
