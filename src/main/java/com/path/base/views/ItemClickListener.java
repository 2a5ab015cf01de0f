package com.path.base.views;

import android.view.View;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;

/**
 * Opens the profile of the friend whose avatar or name was tapped in a VisitedFriendsView, showing
 * their recent visits.
 */
class ItemClickListener implements View.OnClickListener {
    final VisitedFriendsView view;

    ItemClickListener(VisitedFriendsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The "more" tile has its user tag cleared, so it opens no profile.
        if (!(v.getTag(R.id.tag_user) instanceof User)) return;

        User user = (User) v.getTag(R.id.tag_user);
        NavigationBus.postInternalUriEvent(UserUri.createFor(user).setShowRecentVisits(true));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationProfileTap);
    }
}
