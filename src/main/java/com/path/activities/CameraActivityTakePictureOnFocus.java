/*
 * Autofocus callback that posts a picture capture to the activity handler 100 ms later, whether or
 * not focus succeeded.
 */
package com.path.activities;

import android.hardware.Camera;

class CameraActivityTakePictureOnFocus implements android.hardware.Camera.AutoFocusCallback {

    final CameraActivity activity;

    CameraActivityTakePictureOnFocus(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onAutoFocus(boolean flag, Camera camera) {
        activity.mHandler.postDelayed(new CameraActivityTakePictureRunnable(this), 100L);
    }
}
