/*
 * Handles a star tap by reading the User tagged on the view and reporting it, with its current
 * inner-circle state, to the adapter's section.
 */
package com.path.activities.friendlist;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;

class ChooserClickListener implements View.OnClickListener {
    final BaseChooserAdapter adapter;
    ChooserClickListener(BaseChooserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ItemListAdapter l = (ItemListAdapter) adapter.getSection();
        if (l == null) {
            return;
        }
        User u = (User) ViewTags.getTag(v);
        // The flag passed is the state the star showed before the tap.
        l.onInnerCircleToggle(u, BaseChooserAdapter.isInnerCircle(adapter.sectionType, u));
    }

}
