package com.path.base.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.composers.ShareMomentState;
import com.path.base.activities.composers.MomentComposer;
import com.path.base.activities.composers.MomentDataStub;
import com.path.base.activities.support.MapViewController;
import com.path.base.adapters.PlaceListAdapter;
import com.path.base.controllers.PlaceController;
import com.path.base.dialog.DialogHelper;
import com.path.base.events.place.PlaceCreatedEvent;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.SectionHeaderItem;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.IntentBuilder;
import com.path.server.path.request.MomentData;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;

import java.util.List;

/**
 * Map with the nearby places list from which the user picks the place of a moment. The picked place
 * is set on the composer's moment data, which then goes on to the share screen, or back to the
 * caller when the launching intent asks for "finish_on_choose" or the data is no share moment.
 */
public class ChoosePlaceMapFragment extends BasePlaceSearchMapFragment {
    PlaceController placeController;

    private MomentComposer composer;
    /** The row offering to add a venue named as the search. */
    private final PlaceCreateAdapter createAdapter = new PlaceCreateAdapter();

    /**
     * The moment data travels under "momentData", where the composers look for it.
     */
    public static Bundle createArgs(MomentDataStub momentDataStub) {
        Bundle args = new Bundle();
        if (momentDataStub != null) {
            args.putSerializable("momentData", momentDataStub);
        }
        return args;
    }

    public static Bundle createArguments() {
        return createArgs(null);
    }

    public static Bundle createArguments(MomentDataStub momentDataStub) {
        return createArgs(momentDataStub);
    }

    /**
     * The composer keeping the moment data; subclasses pick their own.
     */
    protected MomentComposer createComposer() {
        return new ShareMomentState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        composer = createComposer();
        composer.attach(getActivity());
        composer.onMomentTypeSelected(Moment.MomentType.place, savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (composer != null && composer.getMomentData() != null) {
            outState.putSerializable("momentData", composer.getMomentData());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        composer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        composer.detach();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.place_map_fragment;
    }

    @Override
    protected int computeMapPadding(SystemBarTinter tinter) {
        return tinter.getStatusBarHeight(true) + tinter.getActionBarHeight(true);
    }

    @Override
    protected void setupAdapter(SectionedAdapter sectionedAdapter, PlaceListAdapter placeListAdapter) {
        // A null title keeps the header hidden, so the list shows the places alone.
        sectionedAdapter.addSection(new SectionHeaderItem<String, PlaceListAdapter>(null, false, placeListAdapter));
        sectionedAdapter.addSection(new SectionHeaderItem<String, PlaceCreateAdapter>(null, false, createAdapter));
    }

    @Override
    protected void showPlaces(List<FoursquarePlace> places, String query) {
        createAdapter.setQuery(query);
        super.showPlaces(places, query);
    }

    @Override
    protected void registerEvents() {
        boolean registered = eventBus2.isRegistered(this);
        super.registerEvents();
        if (!registered) {
            eventBus2.register(this, PlaceCreatedEvent.class);
        }
    }

    /**
     * A venue added from the create row is picked as any found place; a failed one is reported.
     */
    public void onEventMainThread(PlaceCreatedEvent event) {
        if (event.getPlace() != null) {
            onPlaceSelected(event.getPlace());
        } else if (getActivity() != null) {
            DialogHelper.showSafely(new AlertDialog.Builder(getActivity()).setTitle(R.string.compose_place_create_error_title)
                    .setMessage(R.string.compose_place_create_error_message).setPositiveButton(R.string.dialog_ok, null).create());
        }
    }

    @Override
    public MapViewController createMapController() {
        return new MapViewController(this, mapContainer, R.id.compose_place_with_map_activity_fragment, getSearchZoom(), 0, this);
    }

    @Override
    protected PlaceListAdapter createPlacesAdapter() {
        return new PlaceListAdapter(getActivity());
    }

    @Override
    protected void onPlaceSelected(Object place) {
        if (place instanceof FoursquarePlace) {
            onPlaceSelected((FoursquarePlace) place);
        } else if (place instanceof TextPair && getActivity() != null) {
            new PlaceCreateDialog(getActivity()).showForPlace(((TextPair) place).getLabel());
        }
    }

    @Override
    protected boolean onItemLongSelected(Object o) {
        return false;
    }

    @Override
    public void onPlaceSelected(FoursquarePlace place) {
        Activity activity = getActivity();
        MomentDataStub record = composer.getMomentData();
        if (activity == null || record == null || place == null) {
            return;
        }
        record.setPlace(place);

        Intent intent = activity.getIntent();
        boolean finishOnChoose = intent != null && intent.getBooleanExtra("finish_on_choose", false);
        if (finishOnChoose || !(record instanceof MomentData)) {
            activity.setResult(Activity.RESULT_OK, new IntentBuilder().withTypedExtra(record).getIntent());
        } else {
            activity.startActivityForResult(ShareMomentActivity.createIntent(activity, (MomentData) record), 0);
        }
        activity.finish();
    }
}
