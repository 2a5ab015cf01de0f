package com.path.camera;

import android.app.Activity;

import com.path.base.task.ActivityTask;

/**
 * Run by the switch-camera button (CameraActivity.capturePhoto): turns to the other camera and
 * restarts the preview on it off the UI thread.
 */
class CapturePhotoTask extends ActivityTask<Void> {
    final CameraActivity activity;

    CapturePhotoTask(CameraActivity activity, Activity host) {
        super(host, false);
        this.activity = activity;
    }

    @Override
    public Void call() {
        activity.cameraSettings.switchCamera();
        return null;
    }

    @Override
    protected void onFinish() {
        activity.operationInProgress.set(false);
    }
}
