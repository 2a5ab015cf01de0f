/*
 * Screen showing a place's friends' photos in a grid where each row's item widths come from
 * PhotoRowDecoration. The grid's span count is the screen width in pixels, so span sizes are pixel
 * widths. The moment list is kept across screens in a sticky PhotoOfFriendsHolderEvent. Creation
 * and resume take the held list when it is for the same place and longer; pause posts this
 * screen's list when the held one is for another place or shorter.
 */
package com.path.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.path.R;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.views.FitRecyclerView;
import com.path.events.PhotoOfFriendsHolderEvent;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;

public class RatioPhotoGridFragment extends ActionBarFragment {

    @BindView(R.id.recycler)
    FitRecyclerView recycler;

    private RatioPhotoGridAdapter adapter;
    private PlaceUri placeUri;

    /**
     * Shared with the adapter, the load task and the spacing decoration, which all read or
     * recompute row data through it.
     */
    final PhotoRowDecoration spanLookup = new PhotoRowDecoration(this);

    public int columnWidth;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A 1080-pixel-wide screen gives 1080 spans, so an item with span size 540 takes half the
        // width.
        columnWidth = getResources().getDisplayMetrics().widthPixels;

        Context context = getContext();
        GridLayoutManager mgr = new GridLayoutManager(context, columnWidth);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new RatioPhotoGridSpacingDecoration(this));

        placeUri = getUriProvider(PlaceUri.class);

        Object eventObj = eventBus.getStickyEvent(PhotoOfFriendsHolderEvent.class);
        // Without a PlaceUri no adapter or layout manager is set, and the grid stays empty.
        if (placeUri != null) {
            if (eventObj instanceof PhotoOfFriendsHolderEvent) {
                String placeIdOnUri = placeUri.placeId;
                PhotoOfFriendsHolderEvent event = (PhotoOfFriendsHolderEvent) eventObj;
                // If the URI carries 12 moments and the held event 30 for the same place, the
                // event's list is used.
                if (placeIdOnUri.equals(event.placeId) && event.photoOfFriends != null &&
                        (placeUri.photoOfFriends == null || event.photoOfFriends.size() > placeUri.photoOfFriends.size())) {
                    placeUri.photoOfFriends = event.photoOfFriends;
                }
            }

            Intent intent = getActivity().getIntent();
            // A missing intent or extra gives a total count of 0.
            long totalCount = intent != null ? intent.getLongExtra("totalCount", 0) : 0;

            adapter = new RatioPhotoGridAdapter(this, context, placeUri, totalCount);

            mgr.setSpanSizeLookup(spanLookup);
            recycler.setLayoutManager(mgr);
            recycler.setAdapter(adapter);

            setTitle2(getString(R.string.friends_photos));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (placeUri != null && adapter != null) {
            Object eventObj = eventBus.getStickyEvent(PhotoOfFriendsHolderEvent.class);
            if (eventObj instanceof PhotoOfFriendsHolderEvent) {
                String placeIdOnUri = placeUri.placeId;
                PhotoOfFriendsHolderEvent event = (PhotoOfFriendsHolderEvent) eventObj;
                // If onViewCreated already copied the held list into placeUri, the sizes are equal
                // and nothing is replaced; only a list that grew meanwhile is applied.
                if (placeIdOnUri.equals(event.placeId) && event.photoOfFriends != null && event.photoOfFriends.size() > 0 &&
                        event.photoOfFriends.size() > (placeUri.photoOfFriends != null ? placeUri.photoOfFriends.size() : 0)) {
                    adapter.replaceMoments(event.photoOfFriends);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (placeUri != null) {
            // adapter is set whenever placeUri is, as both are assigned in the same branch of
            // onViewCreated.
            ArrayList<Moment> moments = adapter.getMoments();
            // An empty or null list never overwrites the held event.
            if(moments != null && moments.size() > 0) {
                Object eventObj = eventBus.getStickyEvent(PhotoOfFriendsHolderEvent.class);
                if (eventObj instanceof PhotoOfFriendsHolderEvent) {
                    PhotoOfFriendsHolderEvent event = (PhotoOfFriendsHolderEvent) eventObj;
                    // The held event is replaced by this place's list when it belongs to another
                    // place or is shorter, so the longest loaded list survives across screens.
                    if (!placeUri.placeId.equals(event.placeId) || event.photoOfFriends == null || event.photoOfFriends.size() < moments.size()) {
                        eventBus.postSticky(new PhotoOfFriendsHolderEvent(placeUri.placeId, moments));
                    }
                } else {
                    // With no held event, any non-empty list is posted.
                    eventBus.postSticky(new PhotoOfFriendsHolderEvent(placeUri.placeId, moments));
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ratio_photo_grid;
    }

    @Override
    protected String getTitle3() {
        return null;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }
}
