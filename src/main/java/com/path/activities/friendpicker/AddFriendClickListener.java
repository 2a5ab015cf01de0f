/*
 * Handles taps on the add-friend button in ProfileCardAdapter rows: it sends a friend request for
 * the user tagged on the button, disables the button and reports the tap.
 */
package com.path.activities.friendpicker;

import android.view.View;

import com.path.base.App;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.widget.SelectableButton;
import com.path.common.util.ViewTags;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;

class AddFriendClickListener implements View.OnClickListener {
    final ProfileCardAdapter adapter;

    AddFriendClickListener(ProfileCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // ProfileCardAdapter tags the invite button with its row's user on every getView.
        final User user = ViewTags.getTag(view);
        FriendController.getInstance().sendFriendRequest(user);
        if(view instanceof SelectableButton) {
            final SelectableButton addButton = (SelectableButton)view;
            // Made unselectable so the request is not sent twice; bindInviteButton also does this
            // for users with an outgoing request.
            addButton.setSelectable(false);
        }

        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileCardButtonTapped, "from",
                adapter.source, "type", "add");
        App.coordinator.endEvent("requestfriendfromcard");
    }
}
