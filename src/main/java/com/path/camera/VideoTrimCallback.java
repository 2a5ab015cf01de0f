package com.path.camera;

import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;

/**
 * The trim and cover tools of the camera's video editor.
 */
class VideoTrimCallback implements com.path.views.VideoTrimCallback {
    final CameraActivity activity;

    VideoTrimCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Same as back: trimming or cover capture returns to the editor, or leaves for a long
        // picked video that cannot be edited untrimmed.
        activity.handleBack(false);
    }

    @Override
    public void onApply(long start, long end) {
        activity.mediaSource.setTrimRange(start, end);
        activity.setUiMode(CameraActivity.UiMode.VideoEditing);
    }

    @Override
    public void onCoverSelected(ManagedTempFile fileRef) {
        activity.coverBitmap = fileRef;
    }
}
