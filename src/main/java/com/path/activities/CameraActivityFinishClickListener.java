/*
 * Dialog button handler that finishes the activity with result code 500, the same code the cancel
 * listener and the action-failure path use, whichever button was pressed.
 */
package com.path.activities;

import android.content.DialogInterface;

class CameraActivityFinishClickListener implements android.content.DialogInterface.OnClickListener {

    final CameraActivity activity;

    CameraActivityFinishClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.setResult(500);
        activity.finish();
    }
}
