/*
 * Routes MediaRecorder info events to the activity. Codes 800 and 801, the maximum-duration and
 * maximum-filesize notices, both call access$4900 with (true, true); other codes are ignored.
 */
package com.path.activities;

import android.media.MediaRecorder;

class CameraActivity$41 implements android.media.MediaRecorder.OnInfoListener {

    final CameraActivity activity;

    CameraActivity$41(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onInfo(MediaRecorder mediarecorder, int i, int j) {
        switch(i) {
        case 800: 
        case 801: 
            CameraActivity.access$4900(activity, true, true);
            break;
        }
    }
}
