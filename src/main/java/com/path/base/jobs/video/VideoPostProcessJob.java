/*
 * Background job that re-encodes a recorded or library video through an OpenGL filter, with crop,
 * rotation and flips, into the output file, and renders a filtered thumbnail along the way. onRun
 * builds the filter from its class, decodes the source with VideoInfoExtractor onto the surface of
 * a CameraPreviewGLThread, and the attached PathCameraRenderer records the result using encoder
 * settings copied from the source. Progress is reported to CameraController as a state keyed by
 * the output file's Uri: ADDED, PROCESSING, then SUCCEED or FAILED. On an error or a cancel the
 * output file is deleted and the job is not run again.
 */
package com.path.base.jobs.video;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.Surface;

import com.path.base.activities.camera.MediaSourceType;
import com.path.base.jobs.Params;
import com.path.base.jobs.JobPriority;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.util.CameraController;
import com.path.base.util.FlipUtil;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.camera.gl.CameraPreviewGLThread;
import com.path.base.util.camera.gl.renderer.CameraGLRenderer;
import com.path.base.util.camera.gl.renderer.PathCameraRenderer;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.glfilters.BaseRenderFilter;
import com.path.video.encoder.EncoderSettings;
import com.path.video.encoder.PathEncoder;
import com.path.video.encoder.PathEncoderException;
import com.path.video.extractor.SampleConsumer;
import com.path.video.extractor.VideoInfo;
import com.path.video.extractor.VideoInfoExtractor;

import java.io.File;
import java.io.IOException;

public class VideoPostProcessJob extends PathBaseJob {
    public static final String GROUP_ID = "post_moment";
    public static final JobPriority PRIORITY = JobPriority.HIGH;
    @javax.inject.Inject
    CameraController cameraController;
    /**
     * Created in onRun, so it, the renderer and the extractor are still null if the job fails or
     * is cancelled before that point; the cleanup code checks for null.
     */
    CameraPreviewGLThread cameraPreviewGLThread;
    @javax.inject.Inject
    ManagedTempFileUtil managedTempFileUtil;
    PathCameraRenderer pathCameraRenderer;
    /**
     * Key under which every state change of this job is reported to CameraController.
     */
    final Uri outputFileUri;
    private final SampleConsumer audioConsumer = new AudioSampleConsumer(this);
    private final boolean recordedFromFrontCamera;
    private final Class<? extends BaseRenderFilter> renderFilterClass;
    private final File videoFile;
    private final SampleConsumer videoConsumer = new VideoSampleConsumer(this);
    private VideoInfo mediaExtractor;
    private final MediaSourceType mediaSourceType;
    private final File outputFile;
    private final RectF cutRect;
    /**
     * Not final because onRun replaces a value of 0 with the orientation read from the source
     * video.
     */
    private int orientation;

    public VideoPostProcessJob(MediaSourceType mediaSourceType, File videoFile, File outputFile, int orientation, RectF cutRect, boolean recordedFromFrontCamera, Class<? extends BaseRenderFilter> renderFilterClass) {
        super(new Params(PRIORITY).setGroupId(GROUP_ID));
        this.outputFileUri = Uri.fromFile(outputFile);
        this.mediaSourceType = mediaSourceType;
        this.videoFile = videoFile;
        this.outputFile = outputFile;
        this.orientation = orientation;
        this.cutRect = cutRect;
        this.recordedFromFrontCamera = recordedFromFrontCamera;
        this.renderFilterClass = renderFilterClass;
    }

    @Override
    public void onAdded() {
        Logger.info("Adding VideoPostProcessJob");
        this.cameraController.setVideoPostProcessState(this.outputFileUri, CameraController.VideoPostProcessState.ADDED);
    }

    @Override
    public void onRun() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, PathEncoderException {
        Logger.info("Running VideoPostProcessJob");
        this.cameraController.setVideoPostProcessState(this.outputFileUri, CameraController.VideoPostProcessState.PROCESSING);
        // newInstance needs an accessible no-argument constructor on the filter class; otherwise
        // onRun throws before any state but PROCESSING is set.
        BaseRenderFilter filter = this.renderFilterClass.newInstance();
        String filterName = filter.getName();
        this.cameraPreviewGLThread = new CameraPreviewGLThread(true);
        this.pathCameraRenderer = new PathCameraRenderer(filter);
        this.cameraPreviewGLThread.attachRenderer(this.pathCameraRenderer);
        this.mediaExtractor = VideoInfoExtractor.open(this.videoFile, this.mediaSourceType == MediaSourceType.TAKEN_FROM_CAMERA);
        // An explicit orientation wins; 0 means use the one stored in the source.
        this.orientation = this.orientation != 0 ? this.orientation : this.mediaExtractor.getOrientation();
        // Library videos at 90 or 270 degrees swap dimensions, e.g. a 1920x1080 source at
        // orientation 90 is configured as 1080x1920; camera videos keep the extractor's width and
        // height.
        boolean shouldSwapWidthHeight = orientation % 180 != 0 && this.mediaSourceType == MediaSourceType.CHOSEN_FROM_LIBRARY;
        int width = shouldSwapWidthHeight ? this.mediaExtractor.getHeight() : this.mediaExtractor.getWidth();
        int height = shouldSwapWidthHeight ? this.mediaExtractor.getWidth() : this.mediaExtractor.getHeight();
        boolean flipHorizontal = FlipUtil.shouldFlipHorizontally(this.recordedFromFrontCamera, orientation);
        boolean flipVertical = FlipUtil.shouldFlipVertically(this.recordedFromFrontCamera, orientation);
        // The thumbnail is rendered on its own GL thread before the main one is configured, using
        // the same flips.
        createThumbnail(flipHorizontal, flipVertical);
        this.cameraPreviewGLThread.configure(width, height, orientation, flipHorizontal, flipVertical, null);
        EncoderSettings profile = new EncoderSettings();
        // Audio comes manually from the source through audioConsumer, and bit rate, frame rate and
        // sample rate are copied from the source so the output keeps them.
        profile.setAudioSource(PathEncoder.AudioSource.MANUAL).setVideoBitRate(this.mediaExtractor.getVideoBitRate()).setFrameRate(this.mediaExtractor.getFrameRate()).setAudioSampleRate(this.mediaExtractor.getAudioSampleRate()).setAudioEnabled(this.mediaExtractor.hasAudio());
        this.pathCameraRenderer.setEncoderSettings(profile);
        this.pathCameraRenderer.setRecording(true);
        this.pathCameraRenderer.setCropRect(this.cutRect);
        this.pathCameraRenderer.setOrientation(orientation);
        this.pathCameraRenderer.setRecordingSource(CameraGLRenderer.VideoRecordingSource.FILE);
        this.pathCameraRenderer.setAspectRatio(this.mediaSourceType == MediaSourceType.TAKEN_FROM_CAMERA ? CameraGLRenderer.VideoAspectRatio.ADAPTED : CameraGLRenderer.VideoAspectRatio.FROM_SOURCE);
        this.pathCameraRenderer.setOutputFile(this.outputFile);
        // The renderer is fully configured and recording before the extractor is given the GL
        // surface and started.
        this.pathCameraRenderer.startRecording();
        this.mediaExtractor.setOutputSurface(new Surface(this.cameraPreviewGLThread.getSurfaceTexture()));
        Logger.info("Starting consuming video...");
        // Audio is extracted only when the source has a track; the following log marks the point
        // where the source has been consumed.
        this.mediaExtractor.extract(true, this.videoConsumer, this.mediaExtractor.hasAudio(), this.audioConsumer);
        Logger.info("Video consumed!");
        this.pathCameraRenderer.stopRecording();
        this.mediaExtractor.release();
        this.cameraPreviewGLThread.requestStop();
        // The input file is removed only after a complete encode; the failure paths leave it in
        // place.
        this.videoFile.delete();
        // The gallery copy is scheduled before the state becomes SUCCEED.
        this.cameraController.saveVideoToGallery(this.mediaSourceType, filterName, Uri.fromFile(this.outputFile));
        this.cameraController.setVideoPostProcessState(this.outputFileUri, CameraController.VideoPostProcessState.SUCCEED);
    }

    private void createThumbnail(boolean flipHorizontal, boolean flipVertical) {
        CameraPreviewGLThread thumbnailThread = null;
        try {
            ManagedTempFileUtil.ManagedTempFile thumbnailFile = this.managedTempFileUtil.createTempFileOfType("jpg", 259200000);
            thumbnailThread = new CameraPreviewGLThread(true);
            PathCameraRenderer thumbnailRenderer = new PathCameraRenderer(this.renderFilterClass.newInstance());
            thumbnailRenderer.setRecording(false);
            thumbnailThread.attachRenderer(thumbnailRenderer);
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.videoFile.getAbsolutePath(), 1);
            if (bitmap == null) {
                // A missing frame is thrown so the catch below reports it; a thumbnail failure
                // never fails the job itself.
                throw new Exception("Couldn't fetch original thumbnail :/");
            }
            RectF scaledCutRect = null;
            int scaledOrientation = this.orientation;
            if (this.cutRect != null) {
                RectF rectF;
                // At 90 or 270 degrees the crop rectangle is rotated and then sorted, e.g. left
                // 0.1, top 0.2, right 0.9, bottom 0.8 becomes 0.8, 0.1, 0.2, 0.9 and after sort()
                // left 0.2, top 0.1, right 0.8, bottom 0.9.
                if (this.orientation % 180 != 0) {
                    rectF = new RectF(this.cutRect.bottom, this.cutRect.left, this.cutRect.top, this.cutRect.right);
                } else {
                    rectF = new RectF(this.cutRect);
                }
                scaledCutRect = rectF;
                scaledCutRect.sort();
            }
            // Library videos are overlaid unrotated (0); camera videos use the job's orientation.
            thumbnailThread.applyOverlay(bitmap, this.mediaSourceType == MediaSourceType.CHOSEN_FROM_LIBRARY ? 0 : scaledOrientation, scaledCutRect, null, flipHorizontal, flipVertical);
            thumbnailThread.captureToFile(thumbnailFile.getFile(), new ThumbnailCaptureCallback(this));
        } catch (Throwable e2) {
            ErrorReporting.report("Couldn't create thumbnail for video", e2);
        } finally {
            // The null check covers failures before the thread was created, such as in creating
            // the temp file.
            if (thumbnailThread != null) {
                thumbnailThread.requestStop();
            }
        }
    }

    @Override
    protected void onCancel() {
        // Marks FAILED and deletes the partial output, then stops the GL thread if onRun had
        // created it.
        handleFailure();
        if (this.cameraPreviewGLThread != null) {
            this.cameraPreviewGLThread.requestStop();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        ErrorReporting.report("Error while post processing video", t);
        // Cleanup is best effort: any error from stopping or releasing is swallowed so that
        // handleFailure still marks the job FAILED.
        try {
            if (this.pathCameraRenderer != null) {
                this.pathCameraRenderer.stopRecording();
            }
            if (this.mediaExtractor != null) {
                this.mediaExtractor.release();
            }
        } catch (Throwable th) {
        }
        handleFailure();
        // Returning false means a failed run is never retried.
        return false;
    }

    /**
     * Shared by cancel and error handling; the input video file is not deleted here.
     */
    private void handleFailure() {
        this.cameraController.setVideoPostProcessState(this.outputFileUri, CameraController.VideoPostProcessState.FAILED);
        this.outputFile.delete();
    }
}
