package com.path.util.audio;

import android.media.MediaRecorder;
import android.os.Build;

import com.path.MyApplication;
import com.path.common.util.ApiVersions;
import com.path.util.IOUtils;
import com.path.base.util.ManagedTempFileUtil;

import java.io.FileOutputStream;

import javax.annotation.Nullable;

import roboguice.util.Ln;

/**
 * Helper class that manages the details of recording audio using the device's
 * microphone.
 * <p/>
 * Recording is first attempted in the preferred format (MPEG-4, with AAC audio
 * where the platform supports it), and falls back to AMR_NB audio in a 3GP
 * container if that fails for any reason.
 * <p/>
 * Status updates are delivered to the {@link AudioRecorderListener}.
 * Calling onPause() stops any recording and drops the listener; the recorder
 * may be reused afterwards.
 */
public class AudioRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener{

    /**
     * Lazily created in the synchronized getInstance(); the other methods are not synchronized.
     */
    private static AudioRecorder instance;
    private final ManagedTempFileUtil tempFileUtil = MyApplication.getCachedInstance(ManagedTempFileUtil.class);
    @Nullable
    private AudioRecorderListener listener;
    private long startTime;
    @Nullable
    private FileOutputStream outputStream;
    private @Nullable MediaRecorder recorder;
    @Nullable
    private ManagedTempFileUtil.ManagedTempFile tempFile;
    /**
     * Remembers the last format tried. After one fallback, later recordings start directly with
     * FALLBACK.
     */
    private AudioRecorder.Format format = Format.PREFERRED;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    private AudioRecorder() {
    }

    public AudioRecorder setListener(AudioRecorderListener listener) {
        this.listener = listener;
        return this;
    }

    public void startRecording() {
        startRecordingWithMaxDuration(null);
    }

    /**
     * maxDuration is in milliseconds, and null means no limit. Any failure ends in
     * onRecordingCancelled instead of an exception.
     */
    public void startRecordingWithMaxDuration(@Nullable Integer maxDuration) {
        try {
            // Only one MediaRecorder is used at a time: release any previous one
            // before creating a new one.
            reset();
            recorder = new MediaRecorder();
            prepareAndStart(recorder, format, maxDuration);
        } catch (Throwable e) {
            Ln.e(e, "Unable to record audio");
            cancelRecording();
        }
    }

    public void stop() {
        stopAndDeliver();
    }

    /**
     * Stops without delivering or cancelling, so the listener hears nothing and the temp file is
     * not deleted.
     */
    public void onPause() {
        reset();
        listener = null;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Ln.e("MediaRecorder ERROR: what = %d, extra = %d", what, extra);
        cancelRecording();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Ln.d("MediaRecorder INFO: what = %d, extra = %d", what, extra);
        // Reaching a duration or size limit is delivered as a normal stop, not a cancellation.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
            what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopAndDeliver();
        }
    }

    private void prepareAndStart(MediaRecorder recorder, Format format, @Nullable Integer maxDuration) {
        try {
            Ln.d("Attempting to record audio using %s format ...", format);
            // Recorded before the attempt, so the field keeps the format of the last try even if
            // it fails.
            this.format = format;

            // Parametrize recorder
            format.setRecorderParams(recorder);

            // Set up output file.
            IOUtils.closeQuietly(outputStream);
            // The output stream of a failed preferred attempt is closed above before this new file
            // is opened.
            tempFile = tempFileUtil.createTempFileOfType(format.getFileExtension(), 86400000);
            outputStream = new FileOutputStream(tempFile.getFile());
            recorder.setOutputFile(outputStream.getFD());
            recorder.setOnInfoListener(this);
            recorder.setOnErrorListener(this);
            if (maxDuration != null) {
                recorder.setMaxDuration(maxDuration);
            }

            // Prepare the recorder before calling start().
            recorder.prepare();
            recorder.start();
            notifyStarted();
        } catch (Throwable e) {
            // Only one retry: a preferred failure falls back once, and a fallback failure cancels.
            // Recursion is therefore at most two deep.
            if (format == Format.FALLBACK) {
                Ln.e(e, "Unable to record audio using fallback format.");
                cancelRecording();
            } else {
                prepareAndStart(recorder, Format.FALLBACK, maxDuration);
            }
        }
    }

    private void notifyStarted() {
        // Taken after start() returns, so setup time is not counted in the delivered duration.
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onRecordingStarted();
        }
    }

    private void stopAndDeliver() {
        if (recorder != null) {
            // Clamped at 0 in case the wall clock moved backwards during recording.
            final long durationMs = Math.max(System.currentTimeMillis() - startTime, 0);
            // Captured before reset(). The recorder is released before the listener gets the file,
            // so the file is complete by then.
            final ManagedTempFileUtil.ManagedTempFile f = tempFile;
            tempFile = null;

            reset();
            // A second stop is a no-op because reset() nulls the recorder.
            if (listener != null && f != null) {
                listener.onRecordingStopped(f, durationMs);
            }
        }
    }

    private void cancelRecording() {
        // Deletes the temp file and notifies even when nothing was recording.
        reset();
        if (tempFile != null) {
            tempFileUtil.deleteFile(tempFile);
            tempFile = null;
        }
        if (listener != null) {
            listener.onRecordingCancelled();
        }
    }

    /**
     * Can be called repeatedly; without a recorder it only closes the stream.
     */
    private void reset() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        IOUtils.closeQuietly(outputStream);
    }

    /**
     * Listen in on audio recording progress.
     */
    public interface AudioRecorderListener {
        public void onRecordingStarted();

        public void onRecordingCancelled();

        public void onRecordingStopped(ManagedTempFileUtil.ManagedTempFile file, long durationMs);
    }

    /**
     * Available formats.
     */
    enum Format {
        PREFERRED("mp4", MediaRecorder.OutputFormat.MPEG_4),
        FALLBACK("3gp", MediaRecorder.OutputFormat.THREE_GPP);

        private final String fileExtension;
        private final int outputFormat;

        Format(String fileExtension, int outputFormat) {
            this.fileExtension = fileExtension;
            this.outputFormat = outputFormat;
        }

        public String getFileExtension() {
            return fileExtension;
        }

        public void setRecorderParams(MediaRecorder recorder) {
            // Reset first so a recorder left half-configured by a failed attempt can be set up
            // again.
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(outputFormat);
            // AAC only for PREFERRED on API 10 and later; otherwise AMR_NB.
            boolean useAac = ApiVersions.aboveEq(Build.VERSION_CODES.GINGERBREAD_MR1) && this == PREFERRED;
            recorder.setAudioEncoder(useAac ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
        }

    }
}
