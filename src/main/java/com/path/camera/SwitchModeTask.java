package com.path.camera;

import android.app.Activity;

import com.path.base.task.ActivityTask;

/**
 * Restarts the camera on the preview in the given mode (photo or video) off the UI thread.
 */
class SwitchModeTask extends ActivityTask<Void> {
    final CameraActivity activity;
    private final CameraMode cameraMode;

    SwitchModeTask(CameraActivity activity, Activity host, CameraMode cameraMode) {
        super(host, false);
        this.activity = activity;
        this.cameraMode = cameraMode;
    }

    @Override
    public Void call() {
        activity.cameraSettings.setMode(cameraMode, activity.preview);
        return null;
    }

    @Override
    protected void onFinish() {
        activity.operationInProgress.set(false);
    }
}
