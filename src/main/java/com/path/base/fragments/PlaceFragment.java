/*
 * Shows one place's detail screen: a small map, name, category, visit counts, phone, address and
 * friend sections, with a map that can be expanded to fill the screen. onViewCreated binds the
 * place passed in through the PlaceUri at once, then loads the full place record and the visit
 * info in parallel with RxJava. Both results come back on the main thread into onDataLoaded, which
 * either rebinds the place or adds the friend and recent-visit sections. The expand and
 * my-location buttons share locationViewMode and the expand button's selected flag, which
 * toggleMap and onBackPressed read as "map is expanded".
 */
package com.path.base.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.activities.support.MapController;
import com.path.base.activities.support.MapViewController;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.MapIntentUtil;
import com.path.base.util.SystemBarTinter;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.AutoSliderViewPager;
import com.path.base.views.FriendsVisitedView;
import com.path.base.views.MomentPhotosView;
import com.path.base.views.ObservableRelativeLayout;
import com.path.base.views.PathScrollView;
import com.path.base.views.PlaceRecentVisitsView;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.events.PhotoOfFriendsHolderEvent;
import com.path.internaluri.providers.PlaceUri;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.response2.PlaceVisitInfoResponse;
import com.path.server.path.response2.UserListResponse;
import com.path.util.AttrMap;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class PlaceFragment extends ActionBarFragment {
    /**
     * Shared by every instance; bindPlace uses it only to pick a placeholder index.
     */
    private static final Random random = new Random();

    /**
     * Fallback placeholder set, used when the place's root category has no entry in
     * categoryPhotos.
     */
    private static final int[] defaultPhotos = new int[] {
            R.drawable.default_a,
            R.drawable.default_b,
    };

    // placeholder images keyed by the place's root category id
    private static final Map<String, int[]> categoryPhotos = new HashMap<>();
    static {
        categoryPhotos.put("4d4b7104d754a06370d81259", new int[] {R.drawable.arts_n_entertainment_a, R.drawable.arts_n_entertainment_b,R.drawable.arts_n_entertainment_a});
        categoryPhotos.put("4d4b7105d754a06372d81259", new int[] {R.drawable.college_n_university_a, R.drawable.college_n_university_b, R.drawable.college_n_university_c});
        categoryPhotos.put("4d4b7105d754a06373d81259", new int[] {R.drawable.event_a, R.drawable.event_b, R.drawable.event_c});
        categoryPhotos.put("4d4b7105d754a06374d81259", new int[] {R.drawable.food_a, R.drawable.food_b, R.drawable.food_c, R.drawable.food_d, R.drawable.food_e, R.drawable.food_f, R.drawable.food_g, R.drawable.food_h});
        categoryPhotos.put("4d4b7105d754a06376d81259", new int[] {R.drawable.nightlife_spot_a, R.drawable.nightlife_spot_b, R.drawable.nightlife_spot_c});
        categoryPhotos.put("4d4b7105d754a06377d81259", new int[] {R.drawable.outdoors_n_recreation_a, R.drawable.outdoors_n_recreation_b, R.drawable.outdoors_n_recreation_c});
        categoryPhotos.put("4d4b7105d754a06375d81259", new int[] {R.drawable.professional_n_other_places_a, R.drawable.professional_n_other_places_b, R.drawable.professional_n_other_places_c});
        categoryPhotos.put("4e67e38e036454776db1fb3a", new int[] {R.drawable.town_a, R.drawable.town_b, R.drawable.town_c});
        categoryPhotos.put("4d4b7105d754a06378d81259", new int[] {R.drawable.shop_n_services_a, R.drawable.shop_n_services_b, R.drawable.shop_n_services_c});
        categoryPhotos.put("4d4b7105d754a06379d81259", new int[] {R.drawable.travel_n_transport_a, R.drawable.travel_n_transport_b, R.drawable.travel_n_transport_c});
    }

    /**
     * Starts as the URI's copy and is replaced by the loaded record in onDataLoaded; every binder
     * and click handler checks it for null first.
     */
    protected FoursquarePlace place;
    protected TextView addressView;
    protected TextView phoneView;
    protected View phoneContainer;

    final DisplayImageOptions imageOptions = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
            .showImageOnLoading(R.drawable.light_gray)
            .showImageOnFail(R.drawable.light_gray)
            .showImageForEmptyUri(R.drawable.light_gray)
            .build();

    private String placeName;
    /**
     * Replaced by a fresh controller on every bindPlace call; it stays null until a place has been
     * bound, so map actions guard on it.
     */
    MapViewController mapController;
    private View footerView;
    View loadingRefreshView;
    private PathScrollView scrollContainer;
    private String userId;
    private PlaceUri placeUri;
    private ImageView myLocationButton;
    private ImageView expandButton;
    private ObservableRelativeLayout mapLayout;
    /**
     * Height the map is given when toggleMap shrinks it back, read from a dimension resource.
     */
    private int expandedMapHeight;
    /**
     * Passed to the map delegate as its icon width; set once in onViewCreated.
     */
    private int mapPadding = 0;

    private ViewGroup headerView;
    private AutoSliderViewPager photoPager;
    private ViewGroup ownerVisitsContainer;
    private FrameLayout visitedFriendsContainer;
    private FrameLayout photoFriendsContainer;
    private View divider;
    private View divider2;

    @Override
    protected int getLayoutId() {
        return R.layout.page_basic_maps;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }

    /**
     * Feeds the header photo pager; it gets a placeholder image in bindPlace and friends' moment
     * photos in onDataLoaded.
     */
    private final PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter(this);
    private TextView nameView;
    private TextView categoryView;
    private TextView visitsView;
    private int collapsedMapHeight;
    /**
     * Read and advanced by onMyLocationClick; toggleMap and onResume reset it to PLACE whenever
     * the map is reframed on the place alone.
     */
    private LocationViewMode locationViewMode = LocationViewMode.PLACE;

    public PlaceFragment() {
        // Opts this fragment into the options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The place content is inflated into the map page's content slot, so every findViewById
        // below can find its view.
        getInflater().inflate(R.layout.page_content_place, (ViewGroup) view.findViewById(R.id.page_map_content));

        headerView = (ViewGroup)view.findViewById(R.id.main_header);

        addressView = (TextView)view.findViewById(R.id.place_address_body);
        phoneContainer = view.findViewById(R.id.place_phone);
        phoneView = (TextView)view.findViewById(R.id.place_phone_body);
        footerView = view.findViewById(R.id.foursquare_footer);
        scrollContainer = (PathScrollView)view.findViewById(R.id.scroll_container);
        mapLayout = (ObservableRelativeLayout)view.findViewById(R.id.place_map_fragment_layout);
        visitedFriendsContainer = (FrameLayout)view.findViewById(R.id.visited_friends);
        photoFriendsContainer = (FrameLayout)view.findViewById(R.id.photo_of_friends);
        myLocationButton = (ImageView)view.findViewById(R.id.btn_map_my_location);
        expandButton = (ImageView)view.findViewById(R.id.btn_map_expand);
        ownerVisitsContainer = (ViewGroup)view.findViewById(R.id.owner_recent_visits);
        divider = view.findViewById(R.id.divider);
        divider2 = view.findViewById(R.id.divider2);
        photoPager = (AutoSliderViewPager)view.findViewById(R.id.main_photo_pager);
        nameView = (TextView)view.findViewById(R.id.place_name);
        categoryView = (TextView)view.findViewById(R.id.place_category);
        visitsView = (TextView)view.findViewById(R.id.place_visits);

        // Only the auto slider moves the header photos; swiping is off.
        photoPager.setManualSlidingEnabled(false);
        photoPager.setAdapter(photoAdapter);
        // Touches on the map are excluded from the scroll container so the map can be panned
        // without scrolling the page.
        scrollContainer.addTouchExcludedView(mapLayout);
        scrollContainer.setPreferSwipe(true);

        SystemBarTinter systemBarTinter = getBaseActivity().getUtilHelper();

        // Screen height minus status and action bar heights plus the navigation bar height; for
        // example 1920 - 72 - 168 + 144 = 1824 px. toggleMap uses it when it expands the map.
        collapsedMapHeight = getResources().getDisplayMetrics().heightPixels - systemBarTinter.getStatusBarHeight(true) - systemBarTinter.getActionBarHeight(true) + systemBarTinter.getNavigationHeight(true);
        // Navigation bar height plus 30 dp; at density 3 with a 144 px bar that is 144 + 90 = 234
        // px.
        mapPadding = systemBarTinter.getNavigationHeight(true) + BaseViewUtils.dpToPx(30.0f);
        expandedMapHeight = getResources().getDimensionPixelSize(R.dimen.place_fragment_map_height);

        expandButton.setOnClickListener(this::onExpandClick);
        myLocationButton.setOnClickListener(this::onMyLocationClick);

        placeUri = getUriProvider(PlaceUri.class);

        // Without a PlaceUri nothing is loaded, and bindPlace below returns early because place
        // stays null.
        if (placeUri != null) {
            place = placeUri.data;
            userId = placeUri.userId;

            // Each callable runs on its own scheduler, so the two requests can overlap. Per
            // RxJava's merge, items arrive in whichever order they finish, onLoadComplete runs
            // only after both complete, and an error from either ends the stream, so the other
            // result is dropped.
            Observable.merge(
                Observable.fromCallable(this::loadPlace).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()),
                Observable.fromCallable(this::loadVisitInfo).subscribeOn(io.reactivex.schedulers.Schedulers.io()))
                .compose(bindUntilEvent()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onDataLoaded, this::onLoadError, this::onLoadComplete);

            AttrMap params = new AttrMap(1);
            params.put("place_id", placeUri.placeId);
            App.coordinator.trackEvent("location_info", params);
        }
        footerView.setOnClickListener(this::onFooterClick);
        // Binds the place the URI carried right away (isChanged false, so no placeholder is
        // chosen); the loaded record rebinds it later.
        bindPlace(false);
    }

    private void onExpandClick(View v) {
        toggleMap();
    }

    /**
     * Cycles PLACE or BOTH -> CURRENT (centre on the user) -> BOTH (show user and place together),
     * with the button selected only in CURRENT.
     */
    private void onMyLocationClick(View v) {
        if (mapController == null) { return; }
        switch (locationViewMode) {
            case BOTH:
            case PLACE:
                mapController.getDelegate().centerOnMyLocation();
                locationViewMode = LocationViewMode.CURRENT;
                myLocationButton.setSelected(true);
                break;
            case CURRENT:
                final List<FoursquarePlace> places = new ArrayList<>();
                // With no last known location only the place is shown; with neither, the map is
                // left as it is but the mode still becomes BOTH.
                Location loc = App.getInstance().getLastLocation();

                if (loc != null) {
                    // A synthetic place entry so the user's position can be drawn through the same
                    // showPlaces call as real places.
                    FoursquarePlace myLocation = new FoursquarePlace();
                    myLocation.id = "current_location";
                    myLocation.lat = (float) loc.getLatitude();
                    myLocation.lng = (float) loc.getLongitude();
                    myLocation.name = "Current";
                    myLocation.categoryName = "My location";
                    places.add(myLocation);
                }

                if (place != null) {
                    places.add(place);
                }

                if (places.size() > 0) {
                    mapController.getDelegate().showPlaces(places);
                }
                locationViewMode = LocationViewMode.BOTH;
                myLocationButton.setSelected(false);
                break;
        }
    }

    /**
     * Runs off the main thread; a null result is thrown so the subscriber's onLoadError shows the
     * connection error toast.
     */
    private FoursquarePlace loadPlace() {
        FoursquarePlace result = FoursquarePlaceModel.getInstance().get(placeUri.placeId, true);
        if(result == null) {
            throw new RuntimeException("failed to load");
        } else {
            return result;
        }
    }

    /**
     * Runs on an IO thread and reshapes the response before it reaches onDataLoaded: visited
     * friends become a UserListResponse, and the owner's visit places are passed through the place
     * model.
     */
    private PlaceVisitInfoResponse loadVisitInfo() {
        PlaceVisitInfoResponse response = PathApiClient.getInstance().getPlaceVisitInfo(placeUri.placeId, userId);
        // The friend list is built only when the server reports at least one visit and sent user
        // records, so showVisitedFriends never receives an empty count.
        if (response.visitedFriends != null && response.visitedFriends.totalCount > 0 && response.users != null && response.users.size() > 0) {
            UserListResponse visitedFriends = new UserListResponse();
            visitedFriends.totalCount = response.visitedFriends.totalCount;
            visitedFriends.checkinCount = response.visitedFriends.checkinCount;
            visitedFriends.users = new ArrayList<>();
            // Ids that have no entry in the users map are skipped, so the list can be shorter than
            // totalCount.
            for (String id : response.visitedFriends.friendIds) {
                User user = response.users.get(id);
                if (user != null) {
                    visitedFriends.users.add(user);
                }
            }
            response.userListResponse = visitedFriends;
        }

        if (response.ownerRecentVisits != null) {
            // Recorded so showOwnerRecentVisits can hand the owner's id to the visits view.
            response.ownerRecentVisits.userId = userId;
            if (response.places != null) {
                // The places map is rebuilt from the stored results, keyed by each result's id, so
                // later lookups get the place model's instances.
                List<FoursquarePlace> resolvedPlaces = FoursquarePlaceModel.getInstance().store(response.places.values());
                response.places.clear();
                for (FoursquarePlace resolvedPlace : resolvedPlaces) {
                    response.places.put(resolvedPlace.getId(), resolvedPlace);
                }
                if (response.ownerRecentVisits.moments != null) {
                    for (Moment moment : response.ownerRecentVisits.moments) {
                        // Called for each moment before the response leaves the background thread;
                        // the return value is not used here.
                        moment.getFoursquarePlace();
                    }
                }
            }
        }
        return response;
    }

    private void onDataLoaded(JsonSerializable o) {
        // Results can land after the screen has gone inactive; they are dropped then.
        if (!isScreenActive()) { return; }

        if (o instanceof FoursquarePlace) {
            FoursquarePlace fsPlace = (FoursquarePlace) o;
            // A loaded place whose id differs from the requested one is ignored.
            if (TextUtils.equals(fsPlace.id, placeUri.placeId)) {
                place = fsPlace;
                bindPlace(true);
            }
        } else if (o instanceof PlaceVisitInfoResponse) {
            PlaceVisitInfoResponse response = (PlaceVisitInfoResponse) o;
            if (response.userListResponse != null) {
                showVisitedFriends(response.userListResponse);
            }

            if (response.friendsPhotos != null) {
                showFriendsPhotos(response.friendsPhotos);
                // Friends' photos also go into the header pager, alongside the friend photos
                // section.
                photoAdapter.addItems(response.friendsPhotos.moments);
            }

            if (response.ownerRecentVisits != null) {
                showOwnerRecentVisits(response.ownerRecentVisits);
            } else if (placeUri != null && placeUri.userRecentVisits != null) {
                showOwnerRecentVisits(placeUri.userRecentVisits);
            }
        }
    }

    private void onLoadError(Throwable throwable) {
        if (!isScreenActive()) { return; }
        ToastHelper.showResource(R.string.error_connection);
    }

    private void onLoadComplete() {
        if (!isScreenActive()) { return; }
        // Runs only when both loads finished without error, after any friend photos have been
        // added.
        photoAdapter.refreshPlaceholder();
    }

    private void onFooterClick(View v) {
        Activity activity = getActivity();
        if (activity == null || place == null) { return; }

        String url = place.getFullUrl();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checked before starting the intent so a device with no handler for the URL gets a bug
        // report instead of a crash.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ErrorReporting.report("Couldn't find activity to handle url " + url);
        }
    }

    /**
     * The expand button's selected flag is the expanded state: selected means expanded, so this
     * branch shrinks. The flag is flipped only at the end, so both branches read the old state.
     */
    private void toggleMap() {
        if (mapLayout == null || expandButton == null) { return; }

        // Any toggle reframes the map on the place, so the my-location cycle restarts from PLACE.
        locationViewMode = LocationViewMode.PLACE;

        RelativeLayout.LayoutParams bottomRightParams = (RelativeLayout.LayoutParams) expandButton.getLayoutParams();
        SystemBarTinter systemBarTinter = getBaseActivity().getUtilHelper();

        // The expand button's bottom margin is raised by the navigation bar height when expanded
        // and lowered by the same amount when shrunk; these two steps must stay paired or the
        // margin drifts on each toggle.
        int bottomOffset = systemBarTinter != null ? systemBarTinter.getNavigationHeight(true) : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mapLayout.getLayoutParams();
        if(expandButton.isSelected()) {
            //shrink map
            params.height = expandedMapHeight;
            mapLayout.requestLayout();

            //show header
            headerView.setVisibility(View.VISIBLE);
            bottomRightParams.bottomMargin -= bottomOffset;

            myLocationButton.setVisibility(View.GONE);

            if (mapController != null) {
                MapController delegate = mapController.getDelegate();
                // Reframes on the place alone and turns map gestures off, undoing any panning done
                // while expanded.
                delegate.showPlaces(Lists.newArrayList(new FoursquarePlace[] {place}));
                delegate.zoomToPlaces();
                delegate.setUiEnabled(false);
            }
        } else {
            //expand map
            params.height = collapsedMapHeight;
            mapLayout.requestLayout();

            //hide header
            headerView.setVisibility(View.GONE);
            // The page is scrolled to the top so the now full-height map sits fully in view.
            scrollContainer.smoothScrollTo(0, 0);
            bottomRightParams.bottomMargin += bottomOffset;

            myLocationButton.setVisibility(View.VISIBLE);

            if (mapController != null) {
                mapController.getDelegate().setUiEnabled(true);
            }
        }
        expandButton.setSelected(!expandButton.isSelected());
    }

    @Override
    public boolean onBackPressed() {
        // While the map is expanded, Back shrinks it and is consumed; otherwise the caller handles
        // Back.
        if(expandButton.isSelected()) {
            toggleMap();
            return true;
        }
        return false;
    }

    @Override
    protected String getTitle3() {
        return placeName;
    }

    @Override
    public void onResume() {
        // Locals are used so the null checks and the calls below see the same objects.
        MapViewController _mapController = mapController;
        FoursquarePlace _place = place;

        // A controller that has not started yet, as when bindPlace ran while not resumed, gets the
        // place here before super.onResume.
        if (_mapController != null && _place != null && !_mapController.isStarted()) {
            _mapController.getDelegate().showPlaces(Lists.newArrayList(new FoursquarePlace[] {_place}));
            locationViewMode = LocationViewMode.PLACE;
        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the sticky friend photo event so it is not redelivered to a later subscriber.
        EventBus.getDefault().removeStickyEvent(PhotoOfFriendsHolderEvent.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports time spent on the screen since lastResumeTime.
        App.coordinator.trackTimedEvent("location_detail", "place", lastResumeTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called with false from onViewCreated and true when the loaded place arrives. Each call
     * builds a new map controller at zoom 16 and rebinds all place text; only the true call picks
     * a new placeholder photo.
     */
    private void bindPlace(boolean isChanged) {
        if (place == null) { return; }

        MapViewController newMapController = new MapViewController(this, mapLayout,
                R.id.place_dynamic_map_fragment, place, 16);
        newMapController.onViewCreated(mapLayout, null);

        // When not resumed, the new controller is neither shown nor resumed here; onResume does
        // that once it runs.
        if (isResumed()) {
            newMapController.getDelegate().showPlaces(Lists.newArrayList(new FoursquarePlace[] {place}));
            newMapController.onResume();
        }
        newMapController.getDelegate().setUiEnabled(false);
        newMapController.getDelegate().setIconWidth(mapPadding);

        mapController = newMapController;
        placeName = place.name;
        updateTitle();

        if(StringUtils.isNotEmpty(placeName)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(placeName);
        } else {
            nameView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(place.categoryName)) {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(place.categoryName);
        } else {
            categoryView.setVisibility(View.GONE);
        }

        if (isChanged) {
            // A random photo from the root category's set, else from the defaults; the food set
            // has eight entries, so nextInt(8) picks index 0 to 7.
            int[] idList = categoryPhotos.get(place.rootCategoryId);
            if (idList != null) {
                photoAdapter.setPlaceholderResId(idList[random.nextInt(idList.length)]);
            } else {
                photoAdapter.setPlaceholderResId(defaultPhotos[random.nextInt(defaultPhotos.length)]);
            }
        }

        // Without checkin data the visits text is left as it was.
        if (place.checkin != null){
            StringBuilder sb = new StringBuilder();
            // A server-formatted total wins; otherwise a total above 1 uses the plural string with
            // locale grouping (1234 becomes "1,234" in English), and 0 or 1 uses the singular
            // string.
            if (StringUtils.isNotEmpty(place.checkin.formattedTotalCount)){
                sb.append(getString(R.string.people_visited_times, "<font color='#ffffff'><b>" + place.checkin.formattedTotalCount + "</b></font>"));
            } else if (place.checkin.totalCount > 1){
                sb.append(getString(R.string.people_visited_times,"<font color='#ffffff'><b>"
                        + NumberFormat.getInstance().format(place.checkin.totalCount) + "</b></font>"));
            } else {
                sb.append(getString(R.string.people_visited_time, "<font color='#ffffff'><b>" + place.checkin.totalCount + "</b></font>"));
            }

            // The user's own count is appended after a middle dot only when it is at least 1, in
            // plural or singular form.
            if (place.checkin.myCount > 1){
                sb.append(" \u00B7 ");
                sb.append(getString(R.string.my_visits, "<font color='#ffffff'><b>" + place.checkin.myCount + "</b></font>"));
            } else if (place.checkin.myCount == 1){
                sb.append(" \u00B7 ");
                sb.append(getString(R.string.my_visit, "<font color='#ffffff'><b>" + place.checkin.myCount + "</b></font>"));
            }
            // The counts are wrapped in white bold font tags, so the text is parsed as HTML.
            visitsView.setText(Html.fromHtml(sb.toString()));
        }

        bindPhone();
        bindAddress();
        // A null pathOnly counts as false, so the footer shows unless the flag is explicitly true.
        boolean showFooter = !Boolean.TRUE.equals(place.pathOnly);
        footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        if (shouldShowLeaderBoard()) {
            setUpViews();
        }
    }

    /**
     * Runs after the place is bound, for a screen that shows the place's leaderboard.
     */
    protected void setUpViews() {
    }

    /**
     * Subclasses return true to have setUpViews run at the end of every bindPlace.
     */
    protected boolean shouldShowLeaderBoard() {
        return false;
    }

    protected void bindPhone() {
        // A phone that is null or blank after trimming hides the whole phone row.
        if(place != null && place.formattedPhone != null && place.formattedPhone.trim().length() > 0) {
            phoneView.setText(place.formattedPhone);
            phoneContainer.setOnClickListener(this::onPhoneClick);
            phoneContainer.setVisibility(View.VISIBLE);
        } else {
            phoneContainer.setVisibility(View.GONE);
        }
    }

    private void onPhoneClick(View v) {
        if (place != null) {
            // Dials the formatted phone text as shown, then records the tap.
            MapIntentUtil.dialPhoneNumber(getActivity(), place.formattedPhone);
            AnalyticsReporter.getInstance().track(Event.LocationPhoneTap);
        }
    }

    protected void bindAddress() {
        // Same rule as bindPhone: a null or blank address hides the address view.
        if(place != null && place.formattedAddress != null && place.formattedAddress.trim().length() > 0) {
            addressView.setText(place.formattedAddress);
            addressView.setOnClickListener(this::onTitleClicked);
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }
    }

    private void onTitleClicked(View v) {
        if (place != null) {
            // Opens an external map at the place's coordinates with the same zoom, 16, as the
            // embedded map.
            MapIntentUtil.openMapWithFloats(getActivity(), place.lat, place.lng, place.formattedAddress, place.name, 16);
            AnalyticsReporter.getInstance().track(Event.LocationMapTap);
        }
    }

    /**
     * Replaces any earlier visits view, measures its natural height at full screen width, then
     * after 600 ms grows the container from 0 to that height over 150 ms.
     */
    private void showOwnerRecentVisits(PlaceVisitInfoResponse.OwnerRecentVisits ownerRecentVisits) {
        if (getContext() == null || ownerRecentVisits == null || ownerRecentVisits.moments == null
                || ownerRecentVisits.moments.size() == 0) {
            return;
        }

        PlaceRecentVisitsView placeRecentVisitsView = new PlaceRecentVisitsView(getContext());
        placeRecentVisitsView.setVisits(ownerRecentVisits, ownerRecentVisits.userId, placeUri.placeId);
        ownerVisitsContainer.removeAllViews();
        ownerVisitsContainer.addView(placeRecentVisitsView);

        // addView gives the child FrameLayout params, which this cast relies on; the animator
        // keeps updating this same params object.
        final FrameLayout.LayoutParams placeRecentVisitsParams = (FrameLayout.LayoutParams) placeRecentVisitsView.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(getContext()), View.MeasureSpec.EXACTLY);
        // UNSPECIFIED height lets the view report its full content height before it has been laid
        // out.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        placeRecentVisitsView.measure(widthSpec, heightSpec);
        final int placeRecentVisitsHeight = placeRecentVisitsView.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(0, placeRecentVisitsHeight);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(150);
        animator.setStartDelay(600);
        animator.addUpdateListener(animation -> updateOwnerVisitsHeight(placeRecentVisitsParams, placeRecentVisitsHeight, animation));
        animator.start();
    }

    /**
     * The container grows with the animation while the child's top margin is animated value minus
     * full height, so the child slides down into view: with a 300 px view, at 100 px the margin is
     * -200 and its bottom 100 px show.
     */
    private void updateOwnerVisitsHeight(FrameLayout.LayoutParams placeRecentVisitsParams, int placeRecentVisitsHeight, ValueAnimator animation) {
        ownerVisitsContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
        placeRecentVisitsParams.topMargin = (int) animation.getAnimatedValue() - placeRecentVisitsHeight;
        ownerVisitsContainer.requestLayout();

        // The second divider appears once the visits section animates and either friend section
        // above it already has content.
        if (divider2.getVisibility() != View.VISIBLE && (visitedFriendsContainer.getChildCount() > 0 || photoFriendsContainer.getChildCount() > 0)) {
            divider2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same grow-in animation as showOwnerRecentVisits; it also turns on the header pager's auto
     * sliding, as friend photos are added to it.
     */
    private void showFriendsPhotos(PlaceVisitInfoResponse.FriendsPhotos friendsPhotos) {
        if (getContext() == null || friendsPhotos == null || friendsPhotos.moments == null
                || friendsPhotos.moments.size() == 0) {
            return;
        }

        photoPager.setAutoSliderEnabled(true);
        MomentPhotosView photosView = new MomentPhotosView(getContext());
        photosView.setData(friendsPhotos.moments, placeUri.placeId, place, friendsPhotos.totalCount);
        photoFriendsContainer.removeAllViews();
        photoFriendsContainer.addView(photosView);

        final FrameLayout.LayoutParams photosParams = (FrameLayout.LayoutParams) photosView.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(getContext()), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        photosView.measure(widthSpec, heightSpec);
        final int visitsHeight = photosView.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(0, visitsHeight);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(150);
        animator.setStartDelay(600);
        animator.addUpdateListener(animation -> updateFriendsPhotosHeight(photosParams, visitsHeight, animation));
        animator.start();
    }

    private void updateFriendsPhotosHeight(FrameLayout.LayoutParams photosParams, int visitsHeight, ValueAnimator animation) {
        photoFriendsContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
        photosParams.topMargin = (int) animation.getAnimatedValue() - visitsHeight;
        photoFriendsContainer.requestLayout();

        // The first divider appears only when the visited friends section has content.
        if (visitedFriendsContainer.getChildCount() > 0 && divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No emptiness check is needed here, because loadVisitInfo builds this list only when the
     * reported count is above zero.
     */
    private void showVisitedFriends(UserListResponse userListResponse) {
        Context context = getContext();
        if (context == null || userListResponse == null) { return; }

        FriendsVisitedView visitedView = new FriendsVisitedView(context);
        visitedView.setFriends(userListResponse, place);
        visitedFriendsContainer.removeAllViews();
        visitedFriendsContainer.addView(visitedView);

        final FrameLayout.LayoutParams visitedParams = (FrameLayout.LayoutParams) visitedView.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(getContext()), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        visitedView.measure(widthSpec, heightSpec);
        final int visitsHeight = visitedView.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(0, visitsHeight);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(150);
        animator.setStartDelay(600);
        animator.addUpdateListener(animation -> updateVisitedFriendsHeight(visitedParams, visitsHeight, animation));
        animator.start();
    }

    /**
     * Same slide-in as updateOwnerVisitsHeight, but no divider is shown here; the photos and
     * visits updates handle both dividers.
     */
    private void updateVisitedFriendsHeight(FrameLayout.LayoutParams visitedParams, int visitsHeight, ValueAnimator animation) {
        visitedFriendsContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
        visitedParams.topMargin = (int) animation.getAnimatedValue() - visitsHeight;
        visitedFriendsContainer.requestLayout();
    }
}
