/*
 * Dialog button handler that asks the activity to restart the camera, regardless of which button
 * it is attached to.
 */
package com.path.activities;

import android.content.DialogInterface;

class CameraActivityRestartClickListener implements android.content.DialogInterface.OnClickListener {

    final CameraActivity activity;

    CameraActivityRestartClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.restartCamera();
    }
}
