/*
 * On tap, asks the popover to run an action that opens the cover user's feed with the popover's
 * suggestion bucket extra and tracks a profile card visit tap.
 */
package com.path.activities;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.users.UserFeedUri;

class FriendPopoverVisitClickListener implements View.OnClickListener{
    final FriendPopover popover;

    FriendPopoverVisitClickListener(FriendPopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View v) {
        popover.performAction(()->openFeed());
    }

    private void openFeed() {
        // popover.cover is read when the action runs, not at the tap, so a cover with a user must
        // be set by then.
        NavigationBus.postInternalUriEvent(new UserFeedUri(popover.cover.getUser(), popover.suggestionBucketExtra));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileCardButtonTapped, "from", popover.from, "type", "visit");
    }
}
