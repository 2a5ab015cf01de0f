package com.path.camera;

import android.app.Activity;
import android.view.WindowManager;

import com.path.base.task.ActivityTask;

/**
 * Ends a video recording: stops the recorder and the camera, reads the clip's size and length and
 * opens it in the video editor.
 */
class PrepareVideoTask extends ActivityTask<Void> {
    final CameraActivity activity;

    PrepareVideoTask(CameraActivity activity, Activity host, String progressMessage, boolean showErrorToast) {
        super(host, progressMessage, showErrorToast);
        this.activity = activity;
    }

    @Override
    public Void call() {
        activity.cameraSettings.stopRecording(true);
        activity.mediaSource.loadMediaInfo();
        return null;
    }

    @Override
    protected void onResult(Void result) {
        activity.openVideoEditor();
    }

    @Override
    protected void onError(Throwable throwable) {
        super.onError(throwable);
        activity.setUiMode(CameraActivity.UiMode.VideoCapturing);
    }

    @Override
    protected void onFinish() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.preparingVideo.set(false);
        activity.operationInProgress.set(false);
    }
}
