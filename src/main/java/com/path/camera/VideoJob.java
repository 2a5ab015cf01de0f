/*
 * Background job that writes the captured video to its output URI. It reads size, rotation,
 * bitrate and the trim window, finds the first video and audio tracks, and starts one encoder
 * thread per track found. Each thread gets this job, and with it the muxer, lock and latches.
 * onRun waits on encodersCountDown, finalises the muxer, saves to the gallery and releases the
 * capture. CameraController is told ADDED, PROCESSING, then SUCCEED, or FAILED on cancel or error.
 */
package com.path.camera;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.util.CameraController;
import com.path.base.util.CameraController.PostType;
import com.path.base.util.CameraController.VideoPostProcessState;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.jobs.video.PrepareMomentForUploadJob;
import com.path.video.inline.VideoFrameExtractor;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(18)
public class VideoJob extends PathBaseJob {
    private static final boolean LOG = false;

    final CameraController cameraController;
    final Uri videoUri;
    CapturedMedia captureContext;

    /**
     * Package-visible state the encoder threads can reach through the job passed to them.
     */
    final Object muxerLock = new Object();
    final AtomicBoolean muxerStarted = new AtomicBoolean(false);
    MediaMuxer muxer;
    /**
     * Sized to the number of tracks found; onRun blocks on it before stopping the muxer.
     */
    CountDownLatch encodersCountDown;
    CountDownLatch muxerCountDown;
    private VideoEncoder videoEncoder;
    private AudioTranscodeThread audioEncoder;

    /**
     * Trim window in microseconds; start stays 0 when no trim start is set.
     */
    long startPtsUs = 0;
    long endPtsUs = 0;

    /**
     * Filled by extractMetadata before any encoder starts; inFrameRate is read from the track
     * format only when present, else it stays 0.
     */
    int inWidth;
    int inHeight;
    int inRotation;
    int inFrameRate;
    int inBitrate;

    /**
     * The output URI is read now, so it must be set on the capture before the job is built; every
     * state update is keyed by it.
     */
    public VideoJob(CapturedMedia captureContext) {
        super(new JobParamsBuilder(PrepareMomentForUploadJob.PRIORITY).setGroupId("post_moment"));
        this.captureContext = captureContext;
        this.cameraController = CameraController.resetPreferences();
        this.videoUri = captureContext.getOutputUri();
    }

    @Override
    public void onAdded() {
        cameraController.setVideoPostProcessState(videoUri, VideoPostProcessState.ADDED);
    }

    @Override
    public void onRun() throws IOException, InterruptedException {
        System.currentTimeMillis();
        cameraController.setVideoPostProcessState(videoUri, VideoPostProcessState.PROCESSING);
        extractMetadata();
        MediaExtractor videoExtractor = new MediaExtractor();
        // The extractor is released before rethrowing, since the failure skips the later release.
        try {
            videoExtractor.setDataSource(App.getAppContext(), captureContext.getSourceUri(), null);
        } catch (IOException e) {
            videoExtractor.release();
            throw e;
        }
        int numOfTracks = videoExtractor.getTrackCount();
        int videoTrack = -1;
        int audioTrack = -1;
        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;

        // Only the first video and first audio tracks are kept; later tracks of either kind are
        // ignored.
        for (int idx = 0; idx < numOfTracks; ++idx) {
            MediaFormat format = videoExtractor.getTrackFormat(idx);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (videoTrack < 0 && mime != null && mime.startsWith("video/")) {
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    inFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
                videoTrack = idx;
                videoFormat = format;
            } else if (audioTrack < 0 && mime != null && mime.startsWith("audio/")) {
                audioTrack = idx;
                audioFormat = format;
            }
        }
        // Released before encoding; each encoder gets only the format and track index.
        videoExtractor.release();

        muxer = new MediaMuxer(videoUri.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Example: video plus audio gives 2, video only gives 1.
        final int percount = (videoTrack<0?0:1) + (audioTrack<0?0:1);
        encodersCountDown = new CountDownLatch(percount);
        muxerCountDown = new CountDownLatch(percount);

        if (videoTrack >= 0) {
            this.videoEncoder = new VideoEncoder(this, videoFormat, videoTrack);
            this.videoEncoder.start();
        }

        if (audioTrack >= 0) {
            this.audioEncoder = new AudioTranscodeThread(this, audioFormat, audioTrack);
            this.audioEncoder.start();
        }

        // Blocks until every started encoder has counted down; release still runs if stop throws.
        encodersCountDown.await();
        try {
            muxer.stop();
        } finally {
            muxer.release();
        }

        if (videoEncoder != null)
            videoEncoder.release();

        if (audioEncoder != null)
            audioEncoder.release();

        // save the processed video into device's gallery
        String effectName = null;
        // An effect name is passed to the gallery save only when a non-default filter was chosen.
        if (!FilterManager.getInstance().isDefaultFilter(captureContext.getFilter()))
            effectName = captureContext.getFilter().getDescription();
        cameraController.saveVideoToGallery(captureContext.getSourceType(), effectName, videoUri);

        cameraController.setVideoPostProcessState(videoUri, VideoPostProcessState.SUCCEED);
        // Reports done equal to total; a trim of 1000 to 4000 ms gives 3,000,000 for both.
        cameraController.notifyProgress(videoUri, (endPtsUs - startPtsUs), (endPtsUs - startPtsUs), PostType.Video);
        // Comes last because release deletes the camera source file the steps above read from.
        captureContext.release();
    }

    /**
     * Converts the trim from milliseconds to microseconds, for example 1500 to 1,500,000. Without
     * a trim end, the full duration times 1000 is used as the end.
     */
    private void extractMetadata() {
        VideoFrameExtractor extractor = new VideoFrameExtractor();
        extractor.setDataSource(App.getAppContext(), captureContext.getSourceUri());

        long start = captureContext.getTrimStart();
        if (start >= 0)
            startPtsUs = start * 1000;
        if (captureContext.getTrimEnd() > 0)
            endPtsUs = captureContext.getTrimEnd() * 1000;
        else
            endPtsUs = extractor.getDuration() * 1000;

        inWidth = extractor.getWidth();
        inHeight = extractor.getHeight();
        inRotation = extractor.getRotation();
        inBitrate = extractor.getBitrate();

        // Normalize negative rotation values into [0, 360).
        inRotation = (inRotation + 360) % 360;

        Logger.debug("raw video width(%d), height(%d), rotation(%d)",
                inWidth, inHeight, inRotation);

        extractor.release();
    }

    /**
     * A cancelled job is reported as FAILED, with the trim span as both progress values.
     */
    @Override
    protected void onCancel() {
        cameraController.setVideoPostProcessState(videoUri, VideoPostProcessState.FAILED);
        cameraController.notifyProgress(videoUri, (endPtsUs - startPtsUs), (endPtsUs - startPtsUs), PostType.Video);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        cameraController.setVideoPostProcessState(videoUri, VideoPostProcessState.FAILED);
        cameraController.notifyProgress(videoUri, (endPtsUs - startPtsUs), (endPtsUs - startPtsUs), PostType.Video);
        ErrorReporting.report("Error while post processing video", throwable);
        return false;
    }
}
