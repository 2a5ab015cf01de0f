/*
 * Starts one camera autofocus pass. It marks the activity as focusing and loads the activity's
 * shared autoFocusCallback with the start time, the continuous flag and the caller's callback,
 * then asks the camera to focus. Any Throwable along the way is logged and the focus state falls
 * back to UNKNOWN.
 */
package com.path.activities;

import android.hardware.Camera;

import roboguice.util.Ln;

class CameraActivity$37 implements Runnable {

    final CameraActivity activity;
    final Camera.AutoFocusCallback callback;
    final boolean continuous;

    CameraActivity$37(CameraActivity cameraActivity, boolean flag, Camera.AutoFocusCallback autoFocusCallback) {
        activity = cameraActivity;
        continuous = flag;
        callback = autoFocusCallback;
    }

    public void run() {
        try {
            CameraActivity.access$4300(activity, CameraActivity.FocusState.FOCUSING);
            long l = System.currentTimeMillis();
            // The activity's single autoFocusCallback is reconfigured in place on each run rather
            // than replaced.
            activity.autoFocusCallback.setStartTime(l);
            activity.autoFocusCallback.setContinuous(continuous);
            activity.autoFocusCallback.setCallback(callback);
            activity.camera.autoFocus(activity.autoFocusCallback);
        } catch (Throwable throwable) {
            Ln.e(throwable, "Error while auto focusing :/", new Object[0]);
            CameraActivity.access$4300(activity, CameraActivity.FocusState.UNKNOWN);
        }
    }
}
