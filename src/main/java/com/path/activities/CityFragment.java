/*
 * Shows a city page: a map built at the city's coordinates and a leaderboard of friends who are
 * locals. onViewCreated copies the city fields from the CityUri and asks CityController to fetch
 * the city. The result arrives as a CityFetchedEvent on the main thread. A failed fetch switches
 * the loading view to error mode with a toast, and a successful one updates the title and builds
 * the leaderboard. Clicking the loading/refresh view fetches again.
 */
package com.path.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.MainFragment;
import com.path.base.activities.support.MapViewController;
import com.path.base.controllers.CityController;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.city.CityFetchedEvent;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.base.views.ObservableRelativeLayout;
import com.path.common.util.Logger;
import com.path.internaluri.providers.CityUri;
import com.path.server.path.model2.City;
import com.path.views.helpers.LeaderboardSection;
import com.path.views.helpers.leaderboard.DaysLeaderBoardAdapter;

public class CityFragment extends MainFragment {

    private double latitude;
    private double longitude;
    private String cityId;
    private String cityName;
    private String province;
    private String country;
    private View topLocalsView;

    @BindView(R.id.loading_refresh_view)
    View loadingRefreshView;
    private LoadingRefreshViewUtil refreshUtil;

    public CityFragment() {
        // Set in the constructor so the options menu is declared before the fragment is first
        // attached.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);

        LayoutInflater innerInflater = getInflater();
        // Inflates the city content into page_map_content, which the layout from getLayoutId must
        // contain.
        innerInflater.inflate(R.layout.page_content_city, (ViewGroup) container.findViewById(R.id.page_map_content));

        ObservableRelativeLayout obserableView = (ObservableRelativeLayout) container.findViewById(R.id.city_map_fragment_layout);
        topLocalsView = container.findViewById(R.id.top_locals);

        CityUri cityUri = getUriProvider(CityUri.class);
        // Without a CityUri, the fields keep their defaults: null strings and 0.0 for both
        // coordinates. The map is then built at 0.0, 0.0, and findCity receives nulls.
        if (cityUri == null) {
            Logger.error("Couldn't get CityUri :/");
        } else {
            cityId = cityUri.getCityId();
            cityName = cityUri.getCity();
            province = cityUri.getProvince();
            country = cityUri.getCountry();
            latitude = cityUri.getLatitude();
            longitude = cityUri.getLongitude();
        }

        MapViewController mapViewController = new MapViewController(this, obserableView, R.id.city_dynamic_map_fragment, latitude, longitude, 11);
        mapViewController.onViewCreated(obserableView, savedInstanceState);
        // The loading view's click handler retries the fetch through onTitleClicked.
        refreshUtil = new LoadingRefreshViewUtil(loadingRefreshView, v -> CityFragment.this.onTitleClicked(v));

        // Registering before loadCity means a fetch that finishes quickly still reaches
        // onEventMainThread.
        eventBus.register(this, CityFetchedEvent.class);
        loadCity();
    }

    private void onTitleClicked(View v) {
        loadCity();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.coordinator.trackTimedEvent("location_detail", "city", lastResumeTime);
    }

    @Override
    protected String getTitle3() {
        return cityName;
    }

    private void loadCity() {
        App.get(CityController.class).findCity(cityId, cityName, province, country, true);
    }

    public void onEventMainThread(CityFetchedEvent fetchedEvent) {
        FragmentActivity currentActivity = getActivity();
        // The event can arrive after the fragment has left its activity, and then there is nothing
        // to update.
        if(currentActivity == null) {
            return;
        }

        City city = fetchedEvent.getCity();
        // A null city marks a failed fetch.
        if(city == null) {
            refreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
            ToastHelper.showResource(R.string.error_connection);
            return;
        }
        // The fetched name replaces the one from the URI before updateTitle reads it through
        // getTitle3.
        cityName = city.name;
        updateTitle();

        // Only a friends adapter is given, with null for the second adapter, and city.seenItTotal
        // is the count shown with the plural title.
        new LeaderboardSection<>(topLocalsView, R.string.leader_board_title_locals, R.plurals.leader_board_title_locals_count, new DaysLeaderBoardAdapter(currentActivity, city.leaderBoards.friends), null, city.seenItTotal).showFriendsTab();
    }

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

}
