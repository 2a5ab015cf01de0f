/*
 * When the dialog is cancelled, finishes the activity with result code 500, matching the finish
 * button handler.
 */
package com.path.activities;

import android.content.DialogInterface;

class CameraActivityFinishOnCancelListener implements android.content.DialogInterface.OnCancelListener {

    final CameraActivity activity;

    CameraActivityFinishOnCancelListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        activity.setResult(500);
        activity.finish();
    }
}
