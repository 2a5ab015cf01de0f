package com.path.camera;

import android.app.Activity;

import com.path.base.task.ActivityTask;

/**
 * Writes a JPEG just taken by the camera to the media source, cropped to the current aspect ratio
 * and turned to the device rotation, then opens it in the photo editor.
 */
class PhotoSaveTask extends ActivityTask<Void> {
    final CameraActivity activity;
    private final byte[] photoData;

    PhotoSaveTask(CameraActivity activity, Activity host, String progressMessage, boolean showErrorToast, byte[] photoData) {
        super(host, progressMessage, showErrorToast);
        this.activity = activity;
        this.photoData = photoData;
    }

    @Override
    public Void call() throws Exception {
        CameraController2 camera = activity.cameraSettings;
        activity.mediaSource.setCapturedPhoto(photoData, camera.getAspectRatio(),
                camera.computeJpegOrientation(activity.rotation), camera.isFrontFacing());
        activity.mediaSource.setFilter(camera.getFilter());
        return null;
    }

    @Override
    protected void onResult(Void result) {
        activity.setUiMode(CameraActivity.UiMode.PhotoEditing);
        activity.photoView.setup(activity.mediaSource, activity.progressBar);
    }

    @Override
    protected void onError(Throwable throwable) {
        super.onError(throwable);
        // The camera was stopped for the picture; capture mode restarts it.
        activity.setUiMode(CameraActivity.UiMode.PhotoCapturing);
    }

    @Override
    protected void onFinish() {
        activity.operationInProgress.set(false);
    }
}
