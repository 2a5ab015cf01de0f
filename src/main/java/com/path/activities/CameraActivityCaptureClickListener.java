/*
 * Forwards any click to the activity's triggerCapture, ignoring which view was clicked.
 */
package com.path.activities;

import android.view.View;

class CameraActivityCaptureClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CameraActivityCaptureClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onClick(View view) {
        activity.triggerCapture();
    }
}
