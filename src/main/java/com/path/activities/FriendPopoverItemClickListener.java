/*
 * Handles taps on the popover's list rows, which hold users or moments, by running a navigation
 * action through popover.performAction. Suggested users open a user URI carrying the popover's
 * suggestion bucket, other users open their profile, and moments open the place of a recent visit
 * read from the row's view tag. clickInProgress is set on the first tap and this class never
 * resets it, so every later tap on the same listener is ignored.
 */
package com.path.activities;

import android.view.View;
import android.widget.AdapterView;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.PlaceUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;

class FriendPopoverItemClickListener implements AdapterView.OnItemClickListener {
    final FriendPopover popover;
    boolean clickInProgress;

    FriendPopoverItemClickListener(FriendPopover popover) {
        this.popover = popover;
        clickInProgress = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickInProgress) {
            return;
        }
        clickInProgress = true;
        // The item comes from the popover's list view, not from the parent argument; rows of any
        // other type still set clickInProgress but run no action.
        final Object itemAtPosition = popover.listView.getItemAtPosition(position);
        if (itemAtPosition instanceof User) {
            // The section_suggestion tag marks suggestion rows; only Boolean.TRUE counts, so a
            // missing tag means an ordinary user row.
            if (Boolean.TRUE.equals(ViewTags.getTag(view, R.id.section_suggestion))) {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileSuggestionUserTap);
                popover.performAction(()->followUserFromSuggestion(itemAtPosition));
            } else {
                popover.performAction(()->{openUserProfile(itemAtPosition);});
            }
        } else if (itemAtPosition instanceof Moment) {
            popover.performAction(()->{openPlaceVisit(view);});
        }

    }

    /**
     * Opens the suggested user's page through a URI that also carries the popover's suggestion
     * bucket; no follow request is made here.
     */
    private void followUserFromSuggestion(Object itemAtPosition) {
        final User user = (User) itemAtPosition;
        NavigationBus.postInternalUriEvent(UserUri.createFor(user.id, popover.suggestionBucket));
    }

    private static void openUserProfile(Object itemAtPosition) {
        final User user = (User) itemAtPosition;
        NavigationBus.postInternalUriEvent(UserUri.createFor(user));
    }

    private static void openPlaceVisit(View view) {
        // The view tag is cast to RecentVisitViewHolder, and the place opens only when that holder
        // has both a moment and a place; the moment's userId goes into the place URI.
        RecentVisitViewHolder data = (RecentVisitViewHolder) ViewTags.getTag(view);
        if (data != null && data.moment != null && data.place != null) {
            PlaceUri placeUri = new PlaceUri();
            placeUri.placeId = data.place.id;
            placeUri.data = data.place;
            placeUri.userId = data.moment.userId;
            NavigationBus.postInternalUriEvent(placeUri);
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ProfileRecentVisits);
        }
    }
}
