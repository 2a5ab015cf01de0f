/*
 * On receiving picture data, releases the camera and saves the bytes on a background task. A
 * string resource is passed to the task only when previewView is empty, otherwise null.
 */
package com.path.activities;

import android.hardware.Camera;

class CameraActivity$45 implements android.hardware.Camera.PictureCallback {

    final CameraActivity activity;

    CameraActivity$45(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onPictureTaken(byte data[], Camera camera) {
        activity.releaseCamera();
        (new CameraActivity$45$1(this, activity, activity.previewView.isEmpty() ? activity.getString(2131493560) : null, false, data)).execute();
    }
}
