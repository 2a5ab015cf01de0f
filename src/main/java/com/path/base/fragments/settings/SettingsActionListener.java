package com.path.base.fragments.settings;

import com.path.base.dialog.LocationDialogListener;
import com.path.base.dialog.LocationSettingsDialog;

/**
 * Opens the device location settings from the settings screen's no-location dialog; the result
 * comes back to the fragment under request code 7.
 */
class SettingsActionListener implements LocationDialogListener {
    final BaseSettingsFragment fragment;

    SettingsActionListener(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSettingsChosen(LocationSettingsDialog dialog) {
        dialog.launchLocationSettings(7);
    }

    @Override
    public void onSettingsDeclined(LocationSettingsDialog dialog) {
    }
}
