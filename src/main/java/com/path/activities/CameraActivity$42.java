/*
 * Handles a MediaRecorder error by logging the extra code and calling access$4900 with (false,
 * true), unlike the info listener's (true, true). The what code is ignored.
 */
package com.path.activities;

import android.media.MediaRecorder;

import roboguice.util.Ln;

class CameraActivity$42 implements android.media.MediaRecorder.OnErrorListener {

    final CameraActivity activity;

    CameraActivity$42(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onError(MediaRecorder mediarecorder, int i, int j) {
        Ln.e("received media recorder error, error extra: %d", new Object[] {
            Integer.valueOf(j)
        });
        CameraActivity.access$4900(activity, false, true);
    }
}
