/*
 * Records microphone audio into a managed temporary file through one shared instance that reports
 * to a single RecorderCallback. start releases any earlier recorder, configures a new
 * MediaRecorder from the front-camera RecordingProfile, and writes through a FileOutputStream's
 * descriptor. Recording ends through stop, stopAndDetach, or the max-duration and max-file-size
 * info events, and each of these passes the file and elapsed time to onRecordingStopped. Any error
 * releases the recorder, deletes the temp file and calls onRecordingFailed. Only getInstance is
 * synchronized; the other methods share these fields without locking.
 */
package com.path.base.util.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;

import java.io.FileOutputStream;

/**
 * Utility class for recording audio.
 */
public class AudioRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private FileOutputStream outputStream;
    private RecorderCallback listener;
    /**
     * Set to null in stopAndNotify once the file is handed to the listener, so a later failure
     * cannot delete a file that was already delivered.
     */
    private ManagedTempFile tempFile;
    /**
     * Wall-clock start time. stopAndNotify clamps a negative difference, such as after a clock
     * change, to 0.
     */
    private long startTimeMillis;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    private AudioRecorder() {}

    public AudioRecorder setListener(RecorderCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * maxDuration is in milliseconds; null leaves the recording unlimited.
     */
    public void start(final Integer maxDuration) {
        try {
            releaseRecorder();

            recorder = new MediaRecorder();
            startRecording(recorder, maxDuration);
        } catch (Throwable error) {
            Logger.info(error, "Unable to record audio");
            handleFailure();
        }
    }

    public void stop() {
        stopAndNotify();
    }

    /**
     * The listener is cleared after the stop, so it still gets onRecordingStopped for this
     * recording but no later callbacks.
     */
    public void stopAndDetach() {
        stopAndNotify();
        listener = null;
    }

    @Override
    public void onError(MediaRecorder r, int what, int extra) {
        Logger.error("MediaRecorder ERROR: what = %d, extra = %d", what, extra);
        handleFailure();
    }

    @Override
    public void onInfo(MediaRecorder r, int what, int extra) {
        Logger.debug("MediaRecorder INFO: what = %d, extra = %d", what, extra);
        // Both limits end the recording the same way as a manual stop, delivering the file
        // recorded so far.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopAndNotify();
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopAndNotify();
        }
    }

    private void startRecording(MediaRecorder recorder, Integer maxDuration) {
        // The front-facing id is 1, which RecordingProfile maps to QUALITY_HIGH.
        RecordingProfile profile = RecordingProfile.forCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);

        try {
            Logger.debug("Attempting to record audio using profile = %s", profile);

            profile.applyTo(recorder);

            FileUtils2.closeQuietly(outputStream);

            tempFile = ManagedTempFileUtil.getInstance().createTempFileOfType(profile.getExtension(),
                    86400000);
            outputStream = new FileOutputStream(tempFile.getFile());
            // The recorder writes through the stream's file descriptor, so the stream must stay
            // open until releaseRecorder has released the recorder and then closes it.
            recorder.setOutputFile(outputStream.getFD());
            recorder.setOnInfoListener(this);
            recorder.setOnErrorListener(this);

            if (maxDuration != null) {
                recorder.setMaxDuration(maxDuration);
            }

            // MediaRecorder requires prepare before start. Failures from here on are handled by
            // this catch, which leaves start's own catch for errors such as constructing the
            // recorder.
            recorder.prepare();
            recorder.start();

            markStarted();
        } catch (Throwable error) {
            Logger.info(error, "Unable to record audio using profile = %s", profile);
            handleFailure();
        }
    }

    private void markStarted() {
        startTimeMillis = System.currentTimeMillis();

        if (listener != null) {
            listener.onRecordingStarted();
        }
    }

    private void stopAndNotify() {
        // With no active recorder this does nothing, so a repeated stop, or a stop after a
        // failure, sends no callback.
        if (recorder == null) return;

        final long durationMillis =
                Math.max(System.currentTimeMillis() - startTimeMillis, 0L);
        final ManagedTempFile file = tempFile;
        tempFile = null;

        releaseRecorder();

        if (listener != null && file != null) {
            listener.onRecordingStopped(file, durationMillis);
        }
    }

    private void handleFailure() {
        releaseRecorder();

        if (tempFile != null) {
            ManagedTempFileUtil.getInstance().deleteFile(tempFile);
            tempFile = null;
        }

        if (listener != null) {
            listener.onRecordingFailed();
        }
    }

    /**
     * A null recorder marks that no recording is in progress; stopAndNotify relies on that. The
     * recorder is reset and released before the stream is closed.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        FileUtils2.closeQuietly(outputStream);
    }
}
