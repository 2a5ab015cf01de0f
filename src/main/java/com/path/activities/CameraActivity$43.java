/*
 * Builds a MediaPlayer for the recorded file in savedState, shows it on videoSurfaceView and
 * starts preparing it. Preparation is asynchronous: the three nested listeners handle ready, error
 * and completion. Any exception during setup shows the same message as the error listener and
 * resets the preview state.
 */
package com.path.activities;

import android.media.MediaPlayer;

import com.path.dialogs.SafeToast;

import java.io.File;
import java.io.FileInputStream;

class CameraActivity$43 implements Runnable {

    final CameraActivity activity;

    CameraActivity$43(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        // The player is stored on the activity before setup, so the field holds it even if a later
        // step throws.
        activity.mediaPlayer = new MediaPlayer();
        try {
            File file = activity.savedState.getFile();
            file.setWritable(true);
            file.setReadable(true);
            file.setExecutable(true);
            // Passes a file descriptor instead of a path; the stream is closed once the player has it.
            FileInputStream inputStream = new FileInputStream(activity.savedState.getFile());
            try {
                activity.mediaPlayer.setDataSource(inputStream.getFD());
            } finally {
                inputStream.close();
            }
            activity.mediaPlayer.setDisplay(activity.videoSurfaceView.getHolder());
            activity.mediaPlayer.setOnPreparedListener(new CameraActivity$43$1(this));
            activity.mediaPlayer.setOnErrorListener(new CameraActivity$43$2(this));
            activity.mediaPlayer.setOnCompletionListener(new CameraActivity$43$3(this));
            // prepareAsync returns at once and its outcome arrives only through the listeners,
            // which is why they are registered first.
            activity.mediaPlayer.prepareAsync();
        } catch (Exception exception) {
            SafeToast.showMessage(activity.getString(2131493576));
            activity.resetPreviewState();
        }
    }
}
