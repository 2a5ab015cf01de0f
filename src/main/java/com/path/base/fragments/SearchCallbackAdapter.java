/*
 * Location settings dialog listener that opens the app's settings page when the user picks
 * settings and does nothing when they decline.
 */
package com.path.base.fragments;

import com.path.base.dialog.LocationDialogListener;
import com.path.base.dialog.LocationSettingsDialog;

class SearchCallbackAdapter  implements LocationDialogListener {
    SearchCallbackAdapter(BasePlaceSearchMapFragment fragment) {
        this.fragment = fragment;
    }

    final BasePlaceSearchMapFragment fragment;

    @Override
    public void onSettingsChosen(LocationSettingsDialog dialog) {
        dialog.openAppSettingsDefault();
    }

    @Override
    public void onSettingsDeclined(LocationSettingsDialog dialog) {
    }
}
