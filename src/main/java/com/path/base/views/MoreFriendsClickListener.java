package com.path.base.views;

import android.content.Context;
import android.view.View;

import com.path.activities.SimpleFriendsFragment;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.response2.UserListResponse;

import java.util.ArrayList;

/**
 * The "more" tile of a VisitedFriendsView: opens the list of every friend who visited the place.
 */
class MoreFriendsClickListener implements View.OnClickListener {
    final VisitedFriendsView view;
    final Context context;
    final FoursquarePlace place;
    final UserListResponse visitedFriends;

    MoreFriendsClickListener(VisitedFriendsView view, Context context, FoursquarePlace place, UserListResponse visitedFriends) {
        this.view = view;
        this.context = context;
        this.place = place;
        this.visitedFriends = visitedFriends;
    }

    @Override
    public void onClick(View v) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationMoreFriendsTap);
        // The list is copied so the friends screen does not share the response's list.
        PlaceUri uri = new PlaceUri(place.id, new ArrayList<>(visitedFriends.users), visitedFriends.totalCount, place);
        context.startActivity(BaseActivity.createIntent(context, FragmentActivity.class, SimpleFriendsFragment.class, uri, null));
    }
}
