package com.path.activities;

import android.hardware.Camera;

class CameraActivity$38 implements android.hardware.Camera.AutoFocusCallback {

    final CameraActivity activity;

    CameraActivity$38(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    /**
     * The focus result is ignored; the picture is taken 100 ms later whether focus succeeded or
     * not.
     */
    public void onAutoFocus(boolean flag, Camera camera) {
        activity.mHandler.postDelayed(new CameraActivity$38$1(this), 100L);
    }
}
