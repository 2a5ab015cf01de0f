/*
 * Keeps the dialog from CameraUtils.waitForVideoProcessing current: each progress report posts a
 * message update with the percentage, and reaching getLimit() dismisses the dialog, which runs the
 * dismiss handling there.
 */
package com.path.camera;

import android.app.AlertDialog;
import android.net.Uri;

import com.path.base.util.CameraController;
import com.path.base.util.CameraListener;
import com.path.base.util.ThreadUtil;

import java.io.File;

final class VideoProcessingListener implements CameraListener {

    final AlertDialog dialog;
    final String message;

    VideoProcessingListener(AlertDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onPostSelected(Uri uri, int percentage, CameraController.PostType overlayType) {
        ThreadUtil.post2(() -> updateProgress(dialog, message, percentage));
    }

    private void updateProgress(AlertDialog dialog, String message, int percentage) {
        // Example: a message "Processing" with 42 shows "Processing 42%".
        dialog.setMessage(message + " " + percentage + "%");

        // Only a report equal to getLimit(), 100, dismisses the dialog.
        if (percentage == getLimit()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFileCaptured(Uri uri, File capturedFile) {
    }

    @Override
    public int getLimit() {
        return 100;
    }

}
