/*
 * Shows the details screen for one place, loaded in the background by the place id taken from the
 * PlaceUri. GetPlaceRunner posts a PlaceEvent for the cached copy and then another for the server
 * copy, so onEventMainThread can run twice and fill the view each time. It posts a null place only
 * when the cache gave nothing and the server call failed. The handler stores the place in a field
 * that the click listeners and onResume read later, and builds the map helper then. If the
 * fragment is not visible yet, the map resume waits for onResume.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.maps.MapsFragmentHelper;
import com.path.base.events.place.PlaceEvent;
import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.dialogs.SafeToast;
import com.path.base.events.ApplicationBusEvent;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.GoogleAppHelper;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.base.views.ObservableRelativeLayout;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.di.library.annotations.InjectView;
import com.path.internaluri.providers.PlaceUri;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.views.helpers.LeaderBoardHelper;
import com.path.views.helpers.leaderboard.TopVisitors;

import javax.inject.Inject;

public class PlaceFragment extends ActionBarFragment {

    public static final String TAG = "place_fragment";
    /**
     * Shows the loading, error and loaded states; a click on it in refresh mode reruns
     * placeRunner.
     */
    @InjectView
    View loadingView;

    /**
     * Null until the first PlaceEvent that carries a place; each such event replaces it with a new
     * helper.
     */
    MapsFragmentHelper mapsHelper;
    private String title;
    private LoadingRefreshViewUtil loadingRefreshUtil;
    private ObservableRelativeLayout mapLayout;
    private View shortUrlContainer;
    private View urlButton;
    private View leaderBoardContainer;
    /**
     * Stays null when there is no PlaceUri, so the refresh click then does nothing.
     */
    GetPlaceRunner placeRunner;
    /**
     * Last place received, or null before any arrives; read when a click happens, not when the
     * listener was set.
     */
    FoursquarePlace place;

    @Inject
    HttpCachedImageLoader imageLoader;

    public PlaceFragment() {
        // Keeps this instance across activity recreation, so place, title and placeRunner survive
        // a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View placeView, Bundle savedInstanceState) {
        super.onViewCreated(placeView, savedInstanceState);

        LayoutInflater inflater = this.getLayoutInflater();
        // The event handler later looks up rows such as addr_contact_info_wrapper under this view,
        // so this inflation has to happen first.
        inflater.inflate(R.layout.addr_nav, (ViewGroup) placeView.findViewById(R.id.place_content));

        leaderBoardContainer = placeView.findViewById(R.id.place_top_visitor);
        shortUrlContainer = placeView.findViewById(R.id.place_details);
        urlButton = placeView.findViewById(R.id.url_button);

        loadingRefreshUtil = new LoadingRefreshViewUtil(loadingView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeRunner != null) {
                    placeRunner.execute();
                }
            }
        });
        // Stays in LOADING until onEventMainThread switches it to ERROR or LOADED.
        loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);

        PlaceUri placeUri = getUriProvider(PlaceUri.class);
        // Without a PlaceUri nothing registers or loads, and the view stays in LOADING mode.
        if (placeUri != null) {
            // Registered before the runner starts, so events it posts from the executor can reach
            // this fragment.
            eventBus.register(this, PlaceEvent.class);
            placeRunner = new GetPlaceRunner(placeUri.placeId);
            placeRunner.execute();
        }

        mapLayout = (ObservableRelativeLayout) placeView.findViewById(R.id.map_container);

        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                // Ignores clicks made before a place has loaded or after the fragment is detached.
                if (activity == null || place == null) return;
                String url = place.getFullUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an intent that no app can handle would throw, so the error is reported
                // instead.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    ErrorReporting.report("Couldn't find activity to handle url " + url);
                }
            }
        });
    }

    /**
     * One listener serves both contact rows and switches on the clicked view id; any other id does
     * nothing.
     */
    View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FoursquarePlace place = PlaceFragment.this.place;
            switch (v.getId()) {
                case R.id.phone_contact_info_wrapper:
                    if (place != null) {
                        GoogleAppHelper.dialPhoneNumber(getActivity(), place.formattedPhone);
                    }
                    break;
                case R.id.addr_contact_info_wrapper:
                    if (place != null) {
                        GoogleAppHelper.openMap(getActivity(), place.lat, place.lng, place.formattedAddress, place.name, 16);
                    }
                    break;
            }
        }
    };

    @Override
    protected String getTitle3() {
        // Null until a place arrives and updateTitle is called.
        return title;
    }

    protected String getSubtitle() {
        return null;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }

    @Override
    public void onResume() {
        // Covers a place that arrived while the fragment was not visible. MapsFragmentHelper never
        // clears its resumed flag, so this pushes the place and resumes at most once per helper.
        MapsFragmentHelper helper = mapsHelper;
        FoursquarePlace place = this.place;
        if (helper != null && place != null && !helper.isResumed()) {
            helper.getMapViewHelper().setPlaces(Lists.newArrayList(place));
            helper.onResume();
        }
        super.onResume();
    }

    protected void setupActionBar() {}

    @Override
    protected int getLayoutId() {
        return R.layout.place_fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A null activity means the fragment is detached, so the event is dropped.
     */
    public void onEventMainThread(PlaceEvent e) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FoursquarePlace place = e.getPlace();
        if (place == null) {
            // Reached only when the runner had no cached place and the server call failed.
            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
            SafeToast.showResource(R.string.place_load_failed);
        } else {
            this.place = place;
            // The fragment's own onViewCreated has already run, so the new helper's map view is
            // created here by hand, at zoom level 16.
            mapsHelper = new MapsFragmentHelper(this, mapLayout, R.id.map_view, place, 16);
            mapsHelper.onViewCreated(mapLayout, null);
            if (isVisible()) {
                mapsHelper.getMapViewHelper().setPlaces(Lists.newArrayList(place));
                mapsHelper.onResume();
            }

            title = place.name;
            updateTitle();

            View addrContainer = getView().findViewById(R.id.addr_contact_info_wrapper);
            View addrDivider = getView().findViewById(R.id.divider_addr);

            // A blank address hides the row and its divider; for example "  " trims to length 0.
            if (place.formattedAddress != null && place.formattedAddress.trim().length() > 0) {
                TextView addrTextView = (TextView) getView().findViewById(R.id.addr_text);
                addrTextView.setText(place.formattedAddress);

                addrContainer.setOnClickListener(contactClickListener);
                addrContainer.setVisibility(View.VISIBLE);
                addrDivider.setVisibility(View.VISIBLE);
            } else {
                addrContainer.setVisibility(View.GONE);
                addrDivider.setVisibility(View.GONE);
            }

            View phoneContainer = getView().findViewById(R.id.phone_contact_info_wrapper);
            if (place.formattedPhone != null && place.formattedPhone.trim().length() > 0) {
                TextView phoneTextView = (TextView) getView().findViewById(R.id.phone_text);
                phoneTextView.setText(place.formattedPhone);
                phoneContainer.setOnClickListener(contactClickListener);
                phoneContainer.setVisibility(View.VISIBLE);
            } else {
                phoneContainer.setVisibility(View.GONE);
            }

            // This divider sits between the two rows, so it shows only when both are visible.
            View addrContactInfoWrapperArrow = getView().findViewById(R.id.divider_between_addr_and_phone);
            if (addrContainer.getVisibility() == View.VISIBLE && phoneContainer.getVisibility() == View.VISIBLE) {
                addrContactInfoWrapperArrow.setVisibility(View.VISIBLE);
            } else {
                addrContactInfoWrapperArrow.setVisibility(View.GONE);
            }

            View contactInfoWrapper = getView().findViewById(R.id.contact_info_wrapper);
            // Hides the whole contact block when neither the address nor the phone row is shown.
            if (addrContainer.getVisibility() == View.GONE && phoneContainer.getVisibility() == View.GONE) {
                contactInfoWrapper.setVisibility(View.GONE);
            } else {
                contactInfoWrapper.setVisibility(View.VISIBLE);
            }

            // place.leaderBoards is filled by buildLeaderBoards in the runner before the event is
            // posted.
            LeaderBoardHelper<?> helper = new LeaderBoardHelper<>(
                    leaderBoardContainer, R.string.top_visitors,
                    2131623958,
                    new TopVisitors(activity, place.leaderBoards.friendsLeaderBoard), null, place.seenItTotal);
            helper.selectPrimaryTab();

            loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);

            // Exactly one of shortUrlContainer and urlButton is visible, depending on whether
            // getFullUrl returns non-null.
            boolean hasUrl = place.getFullUrl() != null;
            shortUrlContainer.setVisibility(hasUrl ? View.GONE : View.VISIBLE);
            urlButton.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Static, so it holds no reference to the fragment; results reach it only through posted
     * PlaceEvents.
     */
    static class GetPlaceRunner implements Runnable {

        private final String placeId;
        private final BaseWebServiceClient webServiceClient;

        public GetPlaceRunner(String placeId) {
            this.placeId = placeId;
            webServiceClient = App.get(BaseWebServiceClient.class);
        }

        @Override
        public void run() {
            // Keeps the cached result so the server failure branch knows whether anything was
            // already shown.
            FoursquarePlace place = null;

            // Show the cached place first, then refresh it from the server.
            try {
                // Errors reading the cache are logged and do not stop the server fetch below.
                place = FoursquarePlaceModel.getInstance().get(placeId);
                if (place != null) {
                    place.buildLeaderBoards();
                    new PlaceEvent(place).post();
                }
            } catch (Throwable t) {
                Ln.e(t, "Unable to fetch cached place %s", placeId);
            }


            try {
                FoursquarePlace serverPlace = webServiceClient.getVenue(placeId);
                // A null response takes the same path as a network error.
                if (serverPlace == null) throw new Exception("Server returned empty result");
                serverPlace.buildLeaderBoards();

                new PlaceEvent(serverPlace).post();
            } catch (Throwable e) {
                Ln.e("Unable to fetch from server place %s", placeId);

                // For example, a cache miss plus a network error posts null and shows ERROR, while
                // a cache hit plus a network error leaves the cached place on screen.
                if (place == null) {
                    new PlaceEvent(null).post();
                }
            }

        }

        public void execute() {
            // Runs on the shared executor, off the UI thread; each refresh click repeats both the
            // cache step and the server step.
            ThreadUtil.getExecutor().execute(this);
        }
    }
}
