package com.path.internaluri.providers;

import android.app.Activity;

import com.path.base.activities.FragmentActivity;
import com.path.base.fragments.PlaceFragment;
import com.path.common.util.guava.Lists;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.response2.PlaceVisitInfoResponse.OwnerRecentVisits;

import java.util.ArrayList;
import java.util.List;

@UriClass(internalRegex = "path://place(?:/([^\\s/]+))(?:/([^\\s/]+))?")
public class PlaceUri extends BaseInternalUriProvider {

    @UriParam(group = 1)
    public String placeId;
    @UriParam(group = 2)
    public String userId;

    public FoursquarePlace data;
    public long visitedFriendsCount;
    public OwnerRecentVisits userRecentVisits;
    /**
     * Starts as an empty list so the list constructor can append to it; the other constructors
     * leave it empty.
     */
    public ArrayList<Moment> photoOfFriends = Lists.newArrayList();
    public ArrayList<User> visitedFriends;

    public PlaceUri() {
    }

    public PlaceUri(String placeId, ArrayList<User> visitedFriends, long visitedFriendsCount, FoursquarePlace hopPlace) {
        this.placeId = placeId;
        this.visitedFriends = visitedFriends;
        this.visitedFriendsCount = visitedFriendsCount;
        this.data = hopPlace;
    }

    public PlaceUri(String placeId, List<Moment> photoOfFriends, FoursquarePlace hopPlace) {
        this.placeId = placeId;
        // Copies the elements into this object's own list instead of keeping the caller's list; a
        // null list leaves it empty.
        if (photoOfFriends != null) {
            this.photoOfFriends.addAll(photoOfFriends);
        }
        this.data = hopPlace;
    }

    public PlaceUri(Moment placeMoment) {
        this.userId = placeMoment.userId;
        this.data = placeMoment.getFoursquarePlace();
        // placeMoment.getFoursquarePlace() must be non-null, because its id becomes placeId.
        this.placeId = this.data.id;
    }

    public PlaceUri(FoursquarePlace foursquarePlace, OwnerRecentVisits userRecentVisit) {
        this.placeId = foursquarePlace.id;
        this.data = foursquarePlace;
        this.userRecentVisits = userRecentVisit;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, FragmentActivity.class, PlaceFragment.class, realIntent);
    }
}
