/*
 * Screen showing a place's friends' photos in a plain three-column grid with a hidden progress
 * footer. Paging is handed to PlaceMomentsAdapter, which also serves as the recycler's load-more
 * listener. Like the ratio grid, it keeps the moment list across screens in a sticky
 * PhotoOfFriendsHolderEvent. On creation and resume it adopts the held list when it is for the
 * same place and longer; on pause it posts its own list when the held one is for another place or
 * shorter.
 */
package com.path.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.path.R;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.HeaderRecyclerView;
import com.path.events.PhotoOfFriendsHolderEvent;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;

public class SimplePhotoGridFragment extends ActionBarFragment {

    @BindView(R.id.recycler)
    HeaderRecyclerView recycler;

    private PlaceMomentsAdapter adapter;
    private PlaceUri placeUri;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();
        // Fixed three columns, unlike the ratio grid's pixel-based spans.
        GridLayoutManager mgr = new GridLayoutManager(context, 3);
        recycler.setLayoutManager(mgr);

        int spacing = BaseViewUtils.dpToPx(2.5f);
        Rect spacingRect = new Rect(spacing, spacing, spacing, spacing);
        recycler.addItemDecoration(new InsetDecoration(this, spacingRect));
        // The footer is a padded frame with a centred progress bar, hidden at first and handed to
        // the adapter below.
        int paddings = BaseViewUtils.dpToPx(10f);
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.setPadding(paddings, paddings, paddings, paddings);
        headerFrame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        headerFrame.setVisibility(View.GONE);

        recycler.addFooterView(headerFrame);

        placeUri = getUriProvider(PlaceUri.class);

        Object eventObj = eventBus.getStickyEvent(PhotoOfFriendsHolderEvent.class);
        // Without a PlaceUri no adapter is attached and the grid stays empty, though the layout
        // manager, spacing and footer are already set.
        if (placeUri != null) {
            if (eventObj instanceof PhotoOfFriendsHolderEvent) {
                String placeIdOnUri = placeUri.placeId;
                PhotoOfFriendsHolderEvent event = (PhotoOfFriendsHolderEvent) eventObj;
                // The held list is used only for the same place and only when the URI has none or
                // fewer, for example 30 held against 12 on the URI.
                if (placeIdOnUri.equals(event.placeId) && event.photoOfFriends != null &&
                        (placeUri.photoOfFriends == null || event.photoOfFriends.size() > placeUri.photoOfFriends.size())) {
                    placeUri.photoOfFriends = event.photoOfFriends;
                }
            }

            Intent intent = getActivity().getIntent();
            // A missing intent or extra gives 0.
            long totalCount = intent != null ? intent.getLongExtra("totalCount", 0) : 0;

            adapter = new PlaceMomentsAdapter(context, placeUri, headerFrame, totalCount);
            recycler.setAdapter(adapter);
            recycler.setLoadMoreListener(adapter);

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
                // If onViewCreated already adopted the held list, the sizes are equal and nothing
                // is replaced; only a list that grew while the screen was away is applied.
                if (placeIdOnUri.equals(event.placeId) && event.photoOfFriends != null && event.photoOfFriends.size() > 0 &&
                        event.photoOfFriends.size() > (placeUri.photoOfFriends != null ? placeUri.photoOfFriends.size() : 0)) {
                    adapter.setMoments(event.photoOfFriends);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (placeUri != null) {
            // adapter is set whenever placeUri is, as both are assigned in onViewCreated.
            ArrayList<Moment> moments = adapter.getMoments();
            // An empty or null list never overwrites the held event.
            if(moments != null && moments.size() > 0) {
                Object eventObj = eventBus.getStickyEvent(PhotoOfFriendsHolderEvent.class);
                if (eventObj instanceof PhotoOfFriendsHolderEvent) {
                    PhotoOfFriendsHolderEvent event = (PhotoOfFriendsHolderEvent) eventObj;
                    // Publishes the current list when the held one is for another place or is shorter.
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
        return R.layout.simple_photo_grid;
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
