package com.path.base.jobs.video;

import com.path.base.util.camera.gl.RecordingCallback;
import com.path.common.util.bugs.ErrorReporting;

import java.io.File;

/**
 * Hands the thumbnail the job drew for its video to the camera controller, keyed by the video's
 * output uri, so the post being processed can show it. A failed thumbnail is only reported.
 */
class ThumbnailCaptureCallback implements RecordingCallback {
    private final VideoPostProcessJob job;

    ThumbnailCaptureCallback(VideoPostProcessJob job) {
        this.job = job;
    }

    @Override
    public void onRecorded(File file) {
        job.cameraController.setProcessedFile(job.outputFileUri, file);
    }

    @Override
    public void onError(Exception e) {
        ErrorReporting.report("Couldn't write thumbnail for video", e);
    }
}
