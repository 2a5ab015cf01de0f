/*
 * Tells the user location is unavailable and offers to open the system location settings. A
 * dismiss listener decides what happens next. If the settings button was not used, it calls the
 * optional cancel listener, or finishes the activity when none was given. The openedSettings flag
 * is shared between the button and dismiss handlers and is reset on each show.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.path.R;

import javax.annotation.Nullable;

public class NoLocationDialog {
    public interface OnCancelListener {
        public void onCancel();
    }

    /**
     * A single settings intent shared by all instances.
     */
    static final Intent LOCATION_SETTINGS_INTENT = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    final Activity activity;
    private final AlertDialog dialog;
    boolean openedSettings;
    final OnCancelListener cancelListener;

    public NoLocationDialog(Activity activity, String message) {
        this(activity, message, null);
    }

    public NoLocationDialog(Activity activity, String message, @Nullable OnCancelListener cancelListener) {
        this.activity = activity;
        this.cancelListener = cancelListener;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.no_location_title)
                .setMessage(message)
                .setPositiveButton(R.string.no_location_settings_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the dismissal that follows the click, so the dismiss handler
                        // sees it and leaves the activity running.
                        openedSettings = true;
                        NoLocationDialog.this.activity.startActivity(LOCATION_SETTINGS_INTENT);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Runs on every dismissal, including the cancel button, the back key and dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!openedSettings) {
                    if (NoLocationDialog.this.cancelListener != null) {
                        NoLocationDialog.this.cancelListener.onCancel();
                    } else {
                        NoLocationDialog.this.activity.finish();
                    }
                }
            }
        });
    }

    public void show() {
        // Reset so that an earlier trip to settings does not suppress the fallback on this
        // showing.
        openedSettings = false;
        SafeDialog.showSafely(dialog);
    }

    public void dismiss() {
        // Skips the dismissal when the dialog is not on screen.
        if (dialog.isShowing()) {
            SafeDialog.dismissSafely(dialog);
        }
    }
}
