/*
 * Bridges recorder events to CoverStoryCameraActivity. Pipeline encoders are attached to or
 * detached from the GL preview at once, while start and stop are handled through ThreadUtil.post2
 * before views are touched. After a stop with no recording time left, the record button is
 * disabled and the activity switches to editing.
 */
package com.path.camera;

import com.path.base.util.ThreadUtil;
import com.path.camera.recorder.MediaEncoder;
import com.path.camera.recorder.RecorderListener;
import com.path.camera.recorder.RecorderPipeline;

class RecorderCallback implements RecorderListener {
    final CoverStoryCameraActivity activity;

    RecorderCallback(CoverStoryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEncoderAttached(MediaEncoder encoder) {
        // Only RecorderPipeline encoders feed the GL view; other encoder types are ignored, as is
        // a missing view.
        if (encoder instanceof RecorderPipeline) {
            if (activity.cameraGLView != null) {
                activity.cameraGLView.setVideoEncoder((RecorderPipeline) encoder);
            }
        }
    }

    @Override
    public void onEncoderDetached(MediaEncoder encoder) {
        if (encoder instanceof RecorderPipeline) {
            if (activity.cameraGLView != null) {
                activity.cameraGLView.setVideoEncoder(null);
            }
        }
    }

    @Override
    public void onRecordingStarted() {
        ThreadUtil.post2(() -> applyStartedState());
    }

    private void applyStartedState() {
        activity.recordingProgress.finishClip(true);
        activity.updateControls(activity.clips.size() > 0);
        refreshRecordControls();
    }

    @Override
    public void onRecordingStopped() {
        ThreadUtil.post2(() -> applyStoppedState());
    }

    private void applyStoppedState() {
        activity.updateControls(true);
        refreshRecordControls();
        if (!activity.recordingProgress.hasTimeLeft()) {
            activity.recordAndStopButton.setEnabled(false);
            activity.switchToEditing(true);
        }
    }

    /**
     * Shared by both start and stop: enables recording only while time remains, reads and clears
     * recordingState to 0, and resets the button and indicator animations.
     */
    private void refreshRecordControls() {
        activity.recordAndStopButton.setEnabled(activity.recordingProgress.hasTimeLeft());

        int currentState = activity.recordingState.get();
        activity.recordingState.set(0);

        activity.recordAndStopButton.cancelAnimation();

        // state 2: the recorder was recording
        if (currentState == 2) {
            activity.recordAndStopButton.playReleaseAnimation();
        }
        activity.recordingIndicator.clearAnimation();
    }
}
