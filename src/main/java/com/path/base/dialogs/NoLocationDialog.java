/*
 * Wraps a prompt shown when no location is available: an AlertDialog with a caller-supplied
 * rationale, a settings button and a cancel button. Neither button calls back directly. The
 * settings button only sets positiveClicked, and the dismiss listener, which runs however the
 * dialog closes, calls onSettingsRequested when the flag is set and onCancelled otherwise.
 * openAppSettings and openLocationSettings let a callback act on that request. Both first find the
 * hosting activity from the dialog's context and do nothing when there is none.
 */
package com.path.base.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.path.base.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.ActivityHelper;
import com.path.internaluri.providers.app.LaunchAppScreenUri;

public class NoLocationDialog {
    private final AlertDialog dialog;
    final Callbacks callbacks;
    /**
     * Records whether the settings button closed the dialog; the dismiss listener reads it after
     * the button's own listener has run.
     */
    boolean positiveClicked;

    public NoLocationDialog(Activity activity, String rationale, Callbacks callbacks) {
        this.callbacks = callbacks;
        this.dialog = new AlertDialog.Builder(activity).setTitle(R.string.compose_place_dialog_no_location_title).setMessage(
                rationale).setPositiveButton(R.string.compose_place_dialog_no_location_settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        positiveClicked = true;
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create();

        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (NoLocationDialog.this.callbacks != null) {
                    if (positiveClicked) {
                        NoLocationDialog.this.callbacks.onSettingsRequested(NoLocationDialog.this);
                    } else {
                        NoLocationDialog.this.callbacks.onCancelled(NoLocationDialog.this);
                    }
                }
            }
        });
    }

    public void show() {
        // Clears the choice from an earlier display so a reused dialog does not report settings
        // again.
        positiveClicked = false;
        SafeDialog.show(dialog);
    }

    public static interface Callbacks {
        void onSettingsRequested(NoLocationDialog dialog);

        void onCancelled(NoLocationDialog dialog);
    }

    public void openAppSettings() {
        openAppSettings(-1);
    }

    public void openAppSettings(int requestCode) {
        Activity activity = ActivityHelper.findActivity(dialog.getContext());
        if (activity != null) {
            // Goes through NavigationBus with an internal URI rather than starting an activity
            // here.
            NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SETTINGS));
        }
    }

    /**
     * Static and shared by all instances; it only names the system location settings action.
     */
    private static final Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

    public void openLocationSettings(int requestCode) {
        Activity activity = ActivityHelper.findActivity(dialog.getContext());
        if (activity != null) {
            // A negative code means no result is wanted: -1 leads to startActivity, while 0 or
            // more uses startActivityForResult with that code.
            if (requestCode >= 0) {
                activity.startActivityForResult(locationSettingsIntent, requestCode);
            } else {
                activity.startActivity(locationSettingsIntent);
            }
        }
    }
}
