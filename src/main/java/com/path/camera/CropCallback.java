package com.path.camera;

/**
 * Crop callbacks for the camera's single photo: a confirmed crop is stored on the media source and
 * the editor is shown again.
 */
class CropCallback implements CropListener {
    final CameraActivity activity;

    CropCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropReset() {
        activity.setUiMode(CameraActivity.UiMode.PhotoEditing);
    }

    @Override
    public void onAspectRatioChanged(AspectRatio previousRatio, AspectRatio newRatio) {
        activity.cropView.setAspectRatio(previousRatio, newRatio);
    }

    @Override
    public void onCropStarted() {
        activity.mediaSource.setCropState(activity.cropView.getCropData());
        activity.photoView.refresh();
        activity.setUiMode(CameraActivity.UiMode.PhotoEditing);
    }

    /**
     * A single photo has no other pages whose crop a ratio change would reset, so no confirmation
     * is asked.
     */
    @Override
    public boolean isInteracting() {
        return false;
    }

    @Override
    public void onCropFinished() {
        // Nothing to remember: the confirmation that onCropFinished turns off is never shown here.
    }
}
