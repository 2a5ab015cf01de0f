/*
 * Click handler for the nearby toggle: it flips the owning FeedSearchView's nearby state, reports
 * the new state with the current query text, then hides the keyboard.
 */
package com.path.views.search;

import android.view.View;

import com.path.util.FeedSearchUtil;

class NearbyToggleClickListener implements View.OnClickListener {
    final FeedSearchView view;

    NearbyToggleClickListener(FeedSearchView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only DISABLED turns on (to LOCATING); any other state, LOCATING included, turns off.
        switch (view.nearbyState) {
            case DISABLED:
                view.nearbyState = FeedSearchUtil.SearchNearbyState.LOCATING;
                break;
            default:
                view.nearbyState = FeedSearchUtil.SearchNearbyState.DISABLED;
                break;
        }
        if(view.searchListener != null) {
            view.searchListener.onNearbyStateChanged(view.nearbyState, view.searchEditText.getText().toString());
        }
        view.setKeyboardVisibility(false);
    }
}
