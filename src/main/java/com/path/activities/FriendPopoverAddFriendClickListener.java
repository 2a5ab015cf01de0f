/*
 * On tap, sends a friend request to the user on the popover's current cover, redraws the popover
 * with that cover, and tracks the tap. The tap counts as a barcode-scan request when the popover
 * was opened to add a friend, and as a profile card add otherwise. It then ends the coordinator's
 * friend-request-from-card event. The cover loader also calls it with a null view, which this
 * method never reads.
 */
package com.path.activities;

import android.view.View;

import com.path.base.App;
import com.path.base.util.AnalyticsReporter;
import com.path.controllers.FriendController;

class FriendPopoverAddFriendClickListener implements View.OnClickListener {
    final FriendPopover popover;

    FriendPopoverAddFriendClickListener(FriendPopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View v) {
        FriendController.getInstance().sendFriendRequest(popover.cover.getUser());
        popover.showCover(popover.cover);
        if (popover.openAddFriend) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ScanBarcodeFriendRequest);
        } else {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileCardButtonTapped, "from", popover.from, "type", "add");
        }
        App.coordinator.endEvent("requestfriendfromcard");
    }
}
