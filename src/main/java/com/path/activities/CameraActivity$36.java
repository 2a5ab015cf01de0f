package com.path.activities;

import android.content.DialogInterface;

/**
 * Dialog button that asks the activity to restart the camera.
 */
class CameraActivity$36 implements android.content.DialogInterface.OnClickListener {

    final CameraActivity activity;

    CameraActivity$36(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.restartCamera();
    }
}
