/*
 * Action callback. On success it recomputes the YUV surface dimensions with the given flags and
 * refreshes the UI. On failure it finishes the activity with result code 500, leaving the failure
 * message unused.
 */
package com.path.activities;

class CameraActivity$7 implements CameraActivity.ActionListener {

    final CameraActivity activity;

    CameraActivity$7(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onSuccess() {
        activity.updateYuvSurfaceDimensions(false, true, null, null, null);
        activity.updateUi();
    }

    public void onFailure(String s) {
        activity.setResult(500);
        activity.finish();
    }
}
