/*
 * Listener for the location settings dialog: choosing settings opens the app's default settings
 * screen, and declining does nothing.
 */
package com.path.talk.fragments;

import com.path.base.dialog.LocationDialogListener;
import com.path.base.dialog.LocationSettingsDialog;

class PresenceCallback implements LocationDialogListener {
    final ChatConversationFragment fragment;

    PresenceCallback(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSettingsChosen(LocationSettingsDialog locationSettingsDialog) {
        locationSettingsDialog.openAppSettingsDefault();
    }

    @Override
    public void onSettingsDeclined(LocationSettingsDialog locationSettingsDialog) {
    }
}
