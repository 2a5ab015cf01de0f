/*
 * Wraps an AlertDialog that points the user to location settings and tells a listener which way it
 * closed. The positive button only sets a flag; the dismiss listener reads it to call
 * onSettingsChosen or onSettingsDeclined. Launching the settings screens is left to separate
 * methods the caller invokes, which find the hosting activity through the dialog's context.
 */
package com.path.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.ActivityHelper;
import com.path.internaluri.providers.app.LaunchAppScreenUri;

public class LocationSettingsDialog {

    /**
     * Shared intent for the system location source settings screen.
     */
    private static final Intent SETTINGS_INTENT = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");

    private final LocationDialogListener listener;
    private final AlertDialog dialog;
    private boolean settingsChosen;

    public LocationSettingsDialog(Activity activity, String message, LocationDialogListener listener) {
        this.listener = listener;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.compose_place_dialog_no_location_title)
                .setMessage(message)
                .setPositiveButton(R.string.compose_place_dialog_no_location_settings, (dialog, which) -> onPositiveClicked(dialog, which))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        // Fires after either button or a back press, making the dismissal the single place the
        // outcome is reported.
        dialog.setOnDismissListener((newDialog) -> onDismissed(newDialog));
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        settingsChosen = true;
    }

    private void onDismissed(DialogInterface dialog) {
        // With no listener, dismissal reports nothing.
        if (listener == null) {
            return;
        }

        if (settingsChosen) {
            listener.onSettingsChosen(this);
        } else {
            listener.onSettingsDeclined(this);
        }
    }

    public void show() {
        // Reset so a reused dialog does not carry an earlier choice.
        settingsChosen = false;
        DialogHelper.showSafely(dialog);
    }

    public void openAppSettingsDefault() {
        openAppSettings(-1);
    }

    public void openAppSettings(int requestCode) {
        Activity activity = ActivityHelper.findActivity(dialog.getContext());
        if (activity != null) {
            // Opens the app's own settings through a navigation event, only when an activity is
            // found.
            NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SETTINGS));
        }
    }

    public void launchLocationSettings(int requestCode) {
        Activity activity = ActivityHelper.findActivity(dialog.getContext());
        if (activity != null) {
            // A negative request code starts settings without expecting a result.
            if (requestCode >= 0) {
                activity.startActivityForResult(SETTINGS_INTENT, requestCode);
            } else {
                activity.startActivity(SETTINGS_INTENT);
            }
        }
    }
}
