package com.path.camera;

/**
 * The photo view's crop button: opens the crop tool on the current photo.
 */
class PhotoViewCallback implements ActionCallback {
    final CameraActivity activity;

    PhotoViewCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent() {
        if (activity.operationInProgress.compareAndSet(false, true)) {
            activity.setUiMode(CameraActivity.UiMode.PhotoCrop);
            activity.cropView.bind(activity.mediaSource, activity.cropControllers);
            activity.cropView.layoutImage();
            activity.operationInProgress.set(false);
        }
    }
}
