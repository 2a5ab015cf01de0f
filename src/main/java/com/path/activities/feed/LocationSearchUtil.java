/*
 * Feed search helper that shows the fragment's location-settings dialog when a location is needed.
 * It builds the dialog on first use with the nearby no-location message and a listener that opens
 * app settings.
 */
package com.path.activities.feed;

import android.app.ActionBar;
import android.view.View;

import com.path.R;
import com.path.activities.feed.source.FeedStateManager;
import com.path.base.dialog.LocationSettingsDialog;
import com.path.util.FeedSearchUtil;
import com.path.views.search.FeedSearchTermsContainer;
import com.path.views.search.FeedSearchView;

class LocationSearchUtil extends FeedSearchUtil {
    final PersistentFeedFragment feedFragment;

    LocationSearchUtil(PersistentFeedFragment persistentFeedFragment, FeedStateManager feedStateManager, ActionBar actionBar, FeedSearchTermsContainer feedSearchTermsContainer, FeedSearchView feedSearchView, View view, View view2) {
        super(feedStateManager, actionBar, feedSearchTermsContainer, feedSearchView, view, view2);
        this.feedFragment = persistentFeedFragment;
    }

    @Override
    public void onLocationNeeded() {
        // The dialog is kept on the fragment and reused, so later calls show the same instance
        // instead of building another.
        if (this.feedFragment.locationSettingsDialog == null) {
            this.feedFragment.locationSettingsDialog = new LocationSettingsDialog(this.feedFragment.getActivity(), this.feedFragment.getContext().getString(R.string.dialog_no_location_message_nearby), new NoLocationDialogListener(this));
        }
        this.feedFragment.locationSettingsDialog.show();
    }
}
