package com.path.activities;

import android.view.View;

/**
 * Click handler that only forwards to the activity's capture trigger; holds no state.
 */
class CameraActivity$32 implements View.OnClickListener {

    final CameraActivity activity;

    CameraActivity$32(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onClick(View view) {
        activity.triggerCapture();
    }
}
