/*
 * Handles the no-location dialog's choices. Choosing settings asks the dialog to open the app's
 * default settings screen, and declining changes nothing.
 */
package com.path.activities.feed;

import com.path.base.dialog.LocationDialogListener;
import com.path.base.dialog.LocationSettingsDialog;

class NoLocationDialogListener implements LocationDialogListener {
    final LocationSearchUtil parent;

    NoLocationDialogListener(LocationSearchUtil locationSearchUtil) {
        this.parent = locationSearchUtil;
    }

    @Override
    public void onSettingsChosen(LocationSettingsDialog locationSettingsDialog) {
        locationSettingsDialog.openAppSettingsDefault();
    }

    @Override
    public void onSettingsDeclined(LocationSettingsDialog locationSettingsDialog) {
    }
}
