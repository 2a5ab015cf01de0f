/*
 * Item-click handler for the premium friends list; when a User row is tapped, it finishes the
 * popup and then navigates to that user.
 */
package com.path.activities.store;

import android.view.View;
import android.widget.AdapterView;

import com.path.server.path.model2.User;

class SubscribeToPremiumWithFriendsPopupActivity$1 implements AdapterView.OnItemClickListener {
     
    SubscribeToPremiumWithFriendsPopupActivity$1(SubscribeToPremiumWithFriendsPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Subtracts the header rows before the lookup, so with one header a tap at position 2
        // reads item 1.
        position -= activity.listView.getHeaderViewsCount();
        Object obj = activity.listView.getItemAtPosition(position);
        // A tap on any item that is not a User does nothing.
        if ((obj instanceof User))
            activity.requestFinish(new SubscribeToPremiumWithFriendsPopupActivity$1$1(this, obj));
    }

    final SubscribeToPremiumWithFriendsPopupActivity activity;
}
