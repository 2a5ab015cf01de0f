/*
 * Drives one android.hardware.Camera whose preview frames pass through a filter pipeline and are
 * drawn onto an AutoFitTextureView. bindPreview waits for the view's surface. startCamera then
 * builds the pipeline once (a VideoInput feeding a FrameProcessor that draws into a
 * SurfaceOutput), opens the camera for the current facing, applies photo or video parameters and
 * starts preview. stopCamera releases the camera and hands the pipeline to the filter engine for
 * release. Many methods share one ReentrantLock and the cached Camera.Parameters, which are edited
 * in place and pushed back with setParameters. Photos go through takePicture to the event
 * listener; videos go through MediaRecorder in startRecording and stopRecording.
 */
package com.path.camera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.TextureView;

import com.kakao.fotocell.corinne.FilterEngine;
import com.kakao.fotocell.corinne.core.FilterGraph;
import com.kakao.fotocell.corinne.core.FrameProcessor;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.io.Input;
import com.kakao.fotocell.corinne.io.ScaleType;
import com.kakao.fotocell.corinne.io.SurfaceOutput;
import com.kakao.fotocell.corinne.io.VideoInput;
import com.path.R;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;
import com.path.common.util.bugs.ErrorReporting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An alternative camera controller interface with Camera API.
 *
 */
public class CameraController2 {
    /**
     * Photo flash modes in cycling order; the first one the camera supports becomes the active
     * mode, so auto wins wherever it exists.
     */
    private static final String[] photoFlashModes = { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF };

    /**
     * Off comes first, so a video session starts without the torch on any camera that supports
     * off.
     */
    private static final String[] videoFlashModes = { Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH };

    /**
     * Crop ratio for the pipeline and the view; Unknown means the view's own width/height ratio is
     * used instead.
     */
    private AspectRatio aspectRatio = AspectRatio.R9x16;

    private CameraMode mode = CameraMode.Photo;

    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Camera camera;

    /**
     * Stays -1 until startCamera picks an id; it is also what getFileSuffix returns.
     */
    private int cameraId = -1;

    /**
     * Read from the camera once per startCamera; later changes edit this object and are applied
     * with camera.setParameters. It keeps its value after stopCamera.
     */
    private Camera.Parameters parameters;

    /**
     * Supported flash modes for the current mode, in the order of the arrays above; cycleFlashMode
     * walks this list.
     */
    private List<String> flashModes = new ArrayList<>();

    private List<Integer> zoomRatios;

    /**
     * Last requested zoom index; only its integer part is ever sent to the camera.
     */
    private float zoom = 0.0f;

    private AutoFitTextureView textureView;

    private int displayOrientation;

    /**
     * Reentrant, so setMode can hold it while stopCamera and startCamera take it again on the same
     * thread.
     */
    private ReentrantLock lock = new ReentrantLock(false);

    private MediaRecorder mediaRecorder;

    /**
     * Holds [width, height] of the camera preview chosen by the configure methods; it sizes the
     * VideoInput and the preview callback buffers.
     */
    private int[] previewSize;

    /**
     * Non-null only when the whole profile drives recording; it is null when the x86 size path
     * chose the video size, and startRecording then sets the encoder fields by hand.
     */
    private CamcorderProfile profile;

    private int videoWidth;

    private int videoHeight;

    private int videoFrameRate;

    CameraEventListener eventListener;

    private FrameProcessor renderPipeline;

    /**
     * Set by takePicture and cleared only after onPictureTaken has delivered the JPEG.
     */
    private AtomicBoolean capturing = new AtomicBoolean(false);

    private VideoInput renderer;

    private FilterGraph filter;

    private Camera.CameraInfo cameraInfo;

    /**
     * Recreated on each pipeline build and resized from the TextureView size-change callback.
     */
    SurfaceOutput surfaceSource;

    /**
     * Prefers the back camera and falls back to the front one; with neither present the field
     * keeps its back-facing default.
     */
    public CameraController2() {
        if (CameraUtils.getBackCameraId() != -1) {
            this.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (CameraUtils.getFrontCameraId() != -1) {
            this.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        this.filter = FilterManager.getInstance().getDefaultFilter();
    }

    /**
     * If the surface already exists the camera starts at once; otherwise a listener is installed
     * that starts it when the surface appears, stops it when the surface is destroyed and forwards
     * size changes.
     */
    public void bindPreview(final AutoFitTextureView textureView) {
        if (textureView.isAvailable()) {
            startCamera(textureView);
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Logger.debug("camera preview surface available %d %d", width, height);

                    if (eventListener != null) {
                        eventListener.onSurfaceSizeChanged(width, height);
                    }

                    startCamera(textureView);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (surfaceSource != null) {
                        // Keeps the pipeline output matched to the view so FIT_X scaling uses the
                        // current size.
                        surfaceSource.setSize(width, height);
                    }

                    if (eventListener != null) {
                        eventListener.onSurfaceSizeChanged(width, height);
                    }

                    Logger.debug("camera preview surface size changed %d %d", width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false means TextureView does not release the SurfaceTexture
                    // itself.
                    stopCamera();

                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    // do nothing
                }
            });
        }
    }

    /**
     * Runs the whole start sequence under the lock. Any Throwable goes to the listener's onError,
     * or to ErrorReporting when there is no listener, and is never rethrown.
     */
    private void startCamera(final AutoFitTextureView textureView) {
        try {
            lock.lock();

            // The pipeline is built only when stopCamera has cleared it, so restarts after
            // stopCamera get a fresh SurfaceOutput bound to the view's current SurfaceTexture.
            if (renderPipeline == null) {
                FilterEngine fe = FilterEngine.getInstance();

                renderPipeline = fe.createDefaultSession();
                renderer = new VideoInput();

                surfaceSource = new SurfaceOutput(textureView.getSurfaceTexture());
                surfaceSource.setSize(textureView.getWidth(), textureView.getHeight());
                surfaceSource.setScaleType(ScaleType.FIT_X);

                renderPipeline.setFilter(filter).setVideoInput(renderer).addInput(surfaceSource).awaitUpdate();
            }

            cameraId = (facing == Camera.CameraInfo.CAMERA_FACING_BACK) ? CameraUtils.getBackCameraId() : CameraUtils.getFrontCameraId();

            camera = Camera.open(cameraId);
            cameraInfo = (facing == Camera.CameraInfo.CAMERA_FACING_BACK) ? CameraUtils.getBackCameraInfo() : CameraUtils.getFrontCameraInfo();
            this.textureView = textureView;
            this.parameters = camera.getParameters();

            // Each configure method edits parameters and returns the preview size; a single
            // setParameters call below applies all of their changes together.
            if (mode == CameraMode.Photo) {
                previewSize = configurePhotoParameters();
            } else {
                previewSize = configureVideoParameters();
            }

            camera.setParameters(parameters);

            int dr = CameraUtils.getDeviceRotation();
            Logger.debug("display rotation %d", dr);

            // Combines device rotation with the camera's mount angle. The same value goes to the
            // renderer, whose second argument is 0 for the back camera and 1 for the front one.
            this.displayOrientation = CameraUtils.getCameraDisplayOrientation(dr, cameraId);

            camera.setDisplayOrientation(displayOrientation);

            renderer.setSize(previewSize[0], previewSize[1]);

            if (aspectRatio == AspectRatio.Unknown) {
                // With Unknown, the crop follows the view; for example a 1080x1920 view gives
                // 1080/1920 = 0.5625.
                renderer.setCropRatio(((float) textureView.getWidth()) / textureView.getHeight());
            } else {
                renderer.setCropRatio(aspectRatio.value);
            }

            renderer.setOrientation(displayOrientation, facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 0 : 1);

            if (aspectRatio != AspectRatio.Unknown) {
                // The view is reshaped through ThreadUtil.post2 rather than inline; Unknown leaves
                // the view's ratio as it is.
                ThreadUtil.post2(() -> applyAspectRatio(textureView));
            }

            // A newly opened camera starts unzoomed. zoomRatios stays null when zoom is
            // unsupported, which callers of getZoomRatios must allow for.
            zoom = 0;
            zoomRatios = null;

            if (parameters.isZoomSupported())
                zoomRatios = parameters.getZoomRatios();

            configureFocusCallback();

            // The pipeline is started and the camera is pointed at the renderer's SurfaceTexture
            // before preview starts, so the first frames already have a consumer.
            renderPipeline.start();

            camera.setPreviewTexture(renderer.getSurfaceTexture());

            Camera.PreviewCallback callback = null;

            if (this.eventListener != null)
                callback = eventListener.getPreviewCallback();

            if (callback != null) {
                // NV21 uses 12 bits per pixel, or 1.5 bytes; a 1280x720 preview needs 1280 * 720 *
                // 1.5 = 1,382,400 bytes per buffer. Three buffers are queued, and frames are
                // delivered only while a queued buffer is free.
                int sz = (int) (previewSize[0] * previewSize[1] * (ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8.0f));
                for (int a = 0; a < 3; a++)
                    camera.addCallbackBuffer(new byte[sz]);
                camera.setPreviewCallbackWithBuffer(callback);
            }

            camera.startPreview();

            if (eventListener != null) {
                // Posted rather than called inline; notifyPreviewStarted checks the listener again
                // because it may have been cleared by then.
                ThreadUtil.post2(() -> notifyPreviewStarted());
            }

        } catch (Throwable tr) {
            if (this.eventListener != null) {
                eventListener.onError(tr);
            } else {
                ErrorReporting.report(tr);
            }
        } finally {
            lock.unlock();
        }
    }

    private void applyAspectRatio(AutoFitTextureView textureView) {
        textureView.setRatio(aspectRatio);
    }

    private void notifyPreviewStarted() {
        if (eventListener != null) {
            eventListener.onPreviewStarted();
        }
    }

    /**
     * When no camera is open only the renderer release runs; releaseAsync skips null parts.
     * Clearing the pipeline fields makes the next startCamera rebuild them.
     */
    public void stopCamera() {
        try {
            lock.lock();

            if (camera != null) {
                camera.stopPreview();

                try {
                    // Detaches the preview target before release; an IOException here is only
                    // logged, so release still happens.
                    camera.setPreviewTexture(null);
                } catch (IOException e) {
                    Logger.error(e);
                }

                camera.release();
                camera = null;
            }

            // The current references are handed to the engine before the fields are cleared, so
            // clearing them does not affect the release.
            releaseRenderer(this.renderPipeline, this.renderer, this.surfaceSource);

            this.renderPipeline = null;
            this.renderer = null;
            this.surfaceSource = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Suffix for the media source's temp files: the id of the camera in use (-1 before the first
     * start), so captures from the front and the back camera never share a file.
     */
    public int getFileSuffix() {
        return cameraId;
    }

    /**
     * parameters survives stopCamera, so in practice camera alone decides the result.
     */
    public boolean isCameraReady() {
        try {
            lock.lock();
            return camera != null && parameters != null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The auto-focus move callback exists only from API 16; older devices get no focus-move
     * events.
     */
    @TargetApi(16)
    private void configureFocusCallback() {
        if (SdkVersion.isSdkBefore(16)) {
            return;
        }

        camera.setAutoFocusMoveCallback((start, camera) -> onAutoFocusMoved(start, camera));
    }

    private void onAutoFocusMoved(boolean start, Camera camera) {
        if (eventListener != null) {
            Logger.debug("auto focus moved " + start);
            eventListener.onAutoFocusMoved(start);
        }
    }

    /**
     * Chooses the recording size and frame rate, then sets preview fps, flash, continuous-video
     * focus and stabilization. It picks a preview size no larger in pixels than the video, a
     * picture size of the same aspect and high JPEG quality.
     */
    private int[] configureVideoParameters() {
        int qid = CameraUtils.chooseCamcorderQuality(cameraId);
        CamcorderProfile profile = CamcorderProfile.get(cameraId, qid);
        Camera.Size videoSize = null;

        // On x86 ABIs the size comes from the supported video sizes. It takes the tallest height
        // under 1080 that divides by 16 with an even quotient, i.e. a multiple of 32: 720 gives
        // 45, odd, and is skipped, while 480 gives 30 and is kept. Among equal heights the first
        // listed wins.
        if (Build.CPU_ABI != null && Build.CPU_ABI.startsWith("x86")) {
            List<Camera.Size> sizes = parameters.getSupportedVideoSizes();

            if (sizes != null) {
                Camera.Size selected = null;

                for (Camera.Size size : sizes) {
                    if (size.height < 1080 && (selected == null || selected.height < size.height)) {
                        if (size.height % 16 != 0)
                            continue;

                        int sd = (size.height / 16);

                        if ((sd % 2) != 0)
                            continue;

                        selected = size;
                    }
                }

                videoSize = selected;
            }
        }

        // Without an x86 pick, the profile's frame size is used and the profile is kept for
        // MediaRecorder.setProfile.
        if (videoSize == null) {
            videoWidth = profile.videoFrameWidth;
            videoHeight = profile.videoFrameHeight;

            this.profile = profile;
        } else {
            videoWidth = videoSize.width;
            videoHeight = videoSize.height;

            this.profile = null;
        }

        Logger.debug("video size %d, %d", videoWidth, videoHeight);

        // The frame rate always comes from the profile, even when the x86 path chose the size.
        videoFrameRate = profile.videoFrameRate;

        int[] maxFps = CameraUtils.getMaxFpsRange(parameters);

        // An empty result from getMaxFpsRange falls back to the older single preview frame rate.
        if (maxFps.length > 0) {
            parameters.setPreviewFpsRange(maxFps[0], maxFps[1]);
        } else {
            parameters.setPreviewFrameRate(videoFrameRate);
        }

        updateFlashModes(CameraMode.Video);

        if (CameraUtils.listContains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, parameters.getSupportedFocusModes())) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        if (CameraUtils.isVideoStabilizationSupported(parameters)) {
            CameraUtils.setVideoStabilization(parameters, true);
        }

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        int pixelCount = (videoWidth * videoHeight);

        // Drops preview sizes with more pixels than the video; for 1920x1080 (2,073,600 pixels)
        // every larger size is removed.
        for (Iterator<Camera.Size> iterator = previewSizes.iterator(); iterator.hasNext(); ) {
            Camera.Size _size = iterator.next();

            if ((_size.width * _size.height) > pixelCount)
                iterator.remove();
        }

        Camera.Size size = CameraUtils.getOptimalPreviewSize(previewSizes, ((double) videoWidth) / videoHeight, videoHeight);

        // Falls back to the video size itself when no preview size fits.
        int width = size != null ? size.width : videoWidth;
        int height = size != null ? size.height : videoHeight;

        parameters.setPreviewSize(width, height);

        Logger.debug("video preview size %d %d", width, height);

        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size pictureSize = CameraUtils.getOptimalPictureSize(pictureSizes, ((double) width / height));

        // The picture size follows the preview aspect and is written only when it differs from the
        // current one.
        if (!parameters.getPictureSize().equals(pictureSize)) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        int quality = CameraProfile.getJpegEncodingQualityParameter(cameraId, CameraProfile.QUALITY_HIGH);
        parameters.setJpegQuality(quality);

        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPictureFormat(ImageFormat.JPEG);

        return new int[] { width, height };
    }

    /**
     * Chooses the fps range, turns the recording hint and stabilization off and sets the photo
     * flash modes. Focus becomes continuous-picture, else auto, else stays as it is. It applies
     * the first preferred picture size the camera lists, then picks a preview size matching that
     * picture's aspect.
     */
    private int[] configurePhotoParameters() {
        int[] fpsRange = CameraUtils.chooseFpsRange(parameters);

        if (fpsRange != null && fpsRange.length > 0) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }

        CameraUtils.setRecordingHint(parameters, false);

        if (CameraUtils.isVideoStabilizationSupported(parameters)) {
            CameraUtils.setVideoStabilization(parameters, false);
        }

        updateFlashModes(CameraMode.Photo);

        String currentMode = null;
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();

        String[] modes = new String[] { Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO };

        for (String mode : modes) {
            if (CameraUtils.listContains(mode, supportedFocusModes)) {
                currentMode = mode;
                break;
            }
        }

        if (currentMode == null) {
            currentMode = parameters.getFocusMode();
        }

        parameters.setFocusMode(currentMode);

        List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();

        if (picSizes != null) {
            // Entries are "WxH" strings tried in array order; if none matches, the camera's
            // current picture size stays.
            String[] sizes = App.getAppContext().getResources().getStringArray(R.array.pref_camera_picturesizes);

            final int length = sizes.length;

            for (int i = 0; i < length; ++i) {
                if (trySetPictureSize(sizes[i], picSizes)) {
                    break;
                }
            }
        }

        Camera.Size pictureSize = parameters.getPictureSize(); // get current picture size
        Logger.debug("picture size %d %d", pictureSize.width, pictureSize.height);

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size;

        // A listener that asks to match the picture ratio gets a by-aspect pick; otherwise the
        // optimal-size helper is called with a target height of 0. With no match, preview falls
        // back to 640x480.
        if (this.eventListener != null && this.eventListener.shouldMatchPictureRatio()) {
            size = CameraUtils.getOptimalPreviewSizeByAspect(previewSizes, ((double) pictureSize.width) / (double) pictureSize.height);
        } else {
            size = CameraUtils.getOptimalPreviewSize(previewSizes, ((double) pictureSize.width) / (double) pictureSize.height, 0);
        }

        int width = size != null ? size.width : 640;
        int height = size != null ? size.height : 480;

        parameters.setPreviewSize(width, height);

        Logger.debug("preview size %d %d", width, height);

        parameters.setPictureFormat(ImageFormat.JPEG);

        return new int[] { width, height };
    }

    /**
     * Intersects the preferred list for the mode with what the camera reports. The first match
     * becomes the flash mode; when the camera reports none, the list stays empty and the flash
     * mode is left unchanged.
     */
    private void updateFlashModes(CameraMode mode) {
        List<String> existing = parameters.getSupportedFlashModes();
        flashModes.clear();

        String[] modes = mode == CameraMode.Photo ? photoFlashModes : videoFlashModes;
        String selected = null;

        if (existing != null) {
            for (String flashMode : modes) {
                if (CameraUtils.listContains(flashMode, existing)) {
                    flashModes.add(flashMode);

                    if (selected == null) {
                        selected = flashMode;
                    }
                }
            }
        }

        if (flashModes.size() == 0) {
            selected = null;
        }

        if (selected != null) {
            parameters.setFlashMode(selected);
        }
    }

    /**
     * Parses a "WxH" entry: "1920x1080" splits at 'x' into 1920 and 1080 and is applied only on an
     * exact match. With no 'x' it returns false; a non-numeric part throws NumberFormatException
     * from parseInt.
     */
    private boolean trySetPictureSize(String pref, List<Camera.Size> pictureSizes) {
        int separator = pref.indexOf('x');

        if (separator == -1) {
            return false;
        } else {
            int width = Integer.parseInt(pref.substring(0, separator));
            int height = Integer.parseInt(pref.substring(separator + 1));

            for (Camera.Size size : pictureSizes) {
                if (size.width == width && size.height == height) {
                    parameters.setPictureSize(width, height);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Setting the same ratio does nothing. With a live pipeline, it stops, updates the crop and
     * restarts; Unknown leaves the view's own ratio untouched. Without a pipeline, the value
     * applies at the next start.
     */
    public void setAspectRatio(final AspectRatio aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;

            if (renderPipeline != null) {
                renderPipeline.stop();

                if (aspectRatio == AspectRatio.Unknown) {
                    renderer.setCropRatio(((float) textureView.getWidth()) / textureView.getHeight());
                } else {
                    renderer.setCropRatio(aspectRatio.value);
                    textureView.setRatio(aspectRatio);
                }

                renderPipeline.start();
            }
        }
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Flips the facing, then restarts the camera through stopCamera and bindPreview on the last
     * bound view.
     */
    public void switchCamera() {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        stopCamera();
        bindPreview(textureView);
    }

    /**
     * Ignored when the requested camera is absent or the value is neither constant; it takes
     * effect at the next start.
     */
    public void setFacing(int facing) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && CameraUtils.getBackCameraId() != -1) {
            this.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT && CameraUtils.getFrontCameraId() != -1) {
            this.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * Steps to the next supported mode, wrapping around. With [auto, on, off] and off current, the
     * index goes 2 to 3, equal to the size, and back to 0, so auto is returned. It returns null
     * with fewer than two modes, no open camera or a current mode not in the list.
     */
    public String cycleFlashMode() {
        try {
            lock.lock();

            if (flashModes.size() > 1 && camera != null) {
                String current = parameters.getFlashMode();

                if (current != null) {
                    int index = flashModes.indexOf(current);

                    if (index >= 0) {
                        index++;

                        if (index == flashModes.size()) {
                            index = 0;
                        }

                        String targetMode = flashModes.get(index);

                        parameters.setFlashMode(targetMode);
                        camera.setParameters(parameters);

                        return targetMode;
                    }
                }
            }

            return null;
        } finally {
            lock.unlock();
        }
    }

    public String getFlashMode() {
        return parameters.getFlashMode();
    }


    public float getZoom() {
        return this.zoom;
    }

    public List<Integer> getZoomRatios() {
        return zoomRatios;
    }

    /**
     * Only the integer part reaches the camera: going from 2.3 to 2.9 sends nothing but still
     * stores 2.9. With no camera, the call is ignored and the field is unchanged.
     */
    public void setZoom(float zoom) {
        try {
            lock.lock();

            if (camera == null || parameters == null) {
                return;
            }

            if ((int) this.zoom != (int) zoom) {
                parameters.setZoom((int) zoom);
                camera.setParameters(parameters);
            }

            this.zoom = zoom;
        } finally {
            lock.unlock();
        }
    }

    public int getMinExposureCompensation() {
        return parameters.getMinExposureCompensation();
    }

    public int getMaxExposureCompensation() {
        return parameters.getMaxExposureCompensation();
    }

    public int getExposureCompensation() {
        return parameters.getExposureCompensation();
    }

    public boolean isAutoFocusSupported() {
        return CameraUtils.isAutoFocusSupported(parameters);
    }

    public boolean isMeteringSupported() {
        return CameraUtils.isMeteringSupported(parameters);
    }

    public boolean isExposureCompensationSupported() {
        int mi = getMinExposureCompensation();
        int ma = getMaxExposureCompensation();

        // Cameras without exposure compensation report both limits as 0.
        return mi != 0 && ma != 0;
    }

    public CameraMode getMode() {
        return mode;
    }

    /**
     * Restarts when the mode changes, or even in the same mode when no camera is open. The lock
     * stays held across stopCamera and bindPreview, which may start the camera at once.
     */
    public void setMode(CameraMode mode, AutoFitTextureView textureView) {
        try {
            lock.lock();

            if (this.mode != mode || camera == null) {
                this.mode = mode;

                stopCamera();
                bindPreview(textureView);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The new filter is swapped into a running pipeline between stop and start; otherwise the
     * stored filter is used when startCamera next builds the pipeline.
     */
    public void setFilter(FilterGraph filter) {
        if (this.filter != filter) {
            this.filter = filter;

            if (renderPipeline != null && camera != null) {
                renderPipeline.stop();
                renderPipeline.setFilter(filter).awaitUpdate();

                renderPipeline.start();
            }
        }
    }

    public FilterGraph getFilter() {
        return filter;
    }

    public void setEventListener(CameraEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Null areas return to continuous focus for the current mode; non-null areas run a one-shot
     * auto focus on them and report through the callback. It returns quietly if no camera is open,
     * auto focus is unsupported or the chosen mode is not listed. Failures are reported, not
     * thrown.
     */
    public void focusAt(List<Camera.Area> areas, final Camera.AutoFocusCallback callback) {
        try {
            lock.lock();

            if (camera == null) {
                return;
            }

            if (!isAutoFocusSupported()) {
                return;
            }

            String focusMode;

            if (areas == null) {
                if (mode == CameraMode.Photo) {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                } else {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                }
            } else {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            }

            if (!CameraUtils.listContains(focusMode, parameters.getSupportedFocusModes())) {
                return;
            }

            if (TextUtils.equals(Camera.Parameters.FOCUS_MODE_AUTO, focusMode) && CameraUtils.isAutoFocusSupported(parameters)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setFocusAreas(areas);
                camera.setParameters(parameters);
                camera.autoFocus(callback);
            } else if (TextUtils.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, focusMode) ||
                    TextUtils.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusMode)) {
                // Any pending one-shot focus is cancelled before continuous focus is restored.
                camera.cancelAutoFocus();
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
            }
        } catch (Throwable tr) {
            ErrorReporting.report(tr);
        } finally {
            lock.unlock();
        }
    }

    public void setMeteringAreas(List<Camera.Area> list) {
        try {
            lock.lock();

            if (camera == null)
                return;

            if (!isMeteringSupported()) {
                return;
            }

            parameters.setMeteringAreas(list);

            if (isExposureCompensationSupported()) {
                // New metering areas reset any exposure bias to 0.
                parameters.setExposureCompensation(0);
            }

            camera.setParameters(parameters);
        } catch (Throwable tr) {
            ErrorReporting.report(tr);
        } finally {
            lock.unlock();
        }
    }

    public void setExposureCompensation(int value) {
        try {
            lock.lock();

            if (camera == null)
                return;

            if (!isExposureCompensationSupported()) {
                return;
            }

            parameters.setExposureCompensation(value);
            camera.setParameters(parameters);
        } catch (Throwable tr) {
            ErrorReporting.report(tr);
        } finally {
            lock.unlock();
        }
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public boolean isFrontFacing() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * In auto focus mode the camera refocuses first and captures from the focus callback; in any
     * other mode it captures at once.
     */
    public void takePicture() {
        capturing.set(true);

        if (TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (camera != null) {
                camera.cancelAutoFocus();
                camera.autoFocus((success, cam) -> this.onAutoFocusComplete(success, cam));
            }
        } else {
            capturePhoto();
        }
    }

    private void onAutoFocusComplete(boolean success, Camera camera) {
        capturePhoto();
    }

    private void capturePhoto() {
        // Only the JPEG callback is passed, so raw and postview data are not requested.
        this.camera.takePicture(() -> onShutter(), null, null, (data, camera) -> onPictureTaken(data, camera));
    }

    /**
     * The camera is stopped before the JPEG is handed over, so preview ends after each photo;
     * capturing is cleared only after the listener returns.
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        stopCamera();

        if (eventListener != null) {
            eventListener.onPictureTaken(data);
        }

        capturing.set(false);
    }

    /**
     * Adds the mount angle to the device rotation, offset by 1440 so the sum stays non-negative.
     * Back camera at 90 with rotation 270 gives (90+270+1440)%360 = 0. Front camera at 270 with
     * rotation 90 also gives 0, then gets 180 added because the rotation is not a multiple of 180,
     * giving 180. It uses the cameraInfo from the last start.
     */
    public int computeJpegOrientation(int rotation) {
        int displayOrientation = (cameraInfo.orientation + rotation + 360 * 4) % 360;

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if ((rotation % 180) != 0) {
                displayOrientation = (displayOrientation + 180) % 360;
            }
        }

        return displayOrientation;
    }

    public boolean isCapturing() {
        return capturing.get();
    }

    private static void onShutter() {

    }

    /**
     * Static so it works from captured references; the release runs inside FilterEngine.runWith,
     * which supplies the EglCore.
     */
    public static void releaseRenderer(final FrameProcessor p, final VideoInput vi, final Input si) {
        FilterEngine.getInstance().runWith((eglCore) -> releaseAsync(si, vi, p, eglCore));
    }

    /**
     * Releases the output, then the video input, then the processor; each failure is logged and
     * does not stop the next release.
     */
    private static void releaseAsync(Input si, VideoInput vi, FrameProcessor p, EglCore eglCore) {
        if (si != null) {
            try {
                si.release();
            } catch (Throwable tr) {
                Logger.error(tr);
            }
        }

        if (vi != null) {
            try {
                vi.release();
            } catch (Throwable tr) {
                Logger.error(tr);
            }
        }

        if (p != null) {
            try {
                p.release();
            } catch (Throwable tr) {
                Logger.error(tr);
            }
        }
    }

    /**
     * Start video recording.
     *
     * @param path the target file path
     * @throws IOException if fails
     */

    public void startRecording(String path, int orientation) throws IOException {
        // Returns quietly if already recording or no camera is open. The camera is unlocked for
        // MediaRecorder, and sources are set before the profile or output format, as MediaRecorder
        // requires. On failure, the recorder is released, the camera is relocked for this process
        // and the exception is rethrown.
        if (mediaRecorder != null) {
            Logger.debug("video recording is already started.");
            return;
        }

        if (camera == null) {
            Logger.debug("camera is already released.");
            return;
        }

        try {
            mediaRecorder = new MediaRecorder();

            camera.unlock();

            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            if (profile != null) {
                mediaRecorder.setProfile(profile);
            } else {
                // Used only after the x86 path chose the size: H.264 at 8 Mbit/s and the profile's
                // frame rate, with stereo AAC at 192 kbit/s and 44.1 kHz.
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoFrameRate(videoFrameRate);
                mediaRecorder.setVideoSize(videoWidth, videoHeight);
                mediaRecorder.setVideoEncodingBitRate(8_000_000);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncodingBitRate(192_000);
                mediaRecorder.setAudioChannels(2);
                mediaRecorder.setAudioSamplingRate(44100);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }

            mediaRecorder.setOrientationHint(orientation);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception ex) {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }

            camera.lock();
            throw ex;
        }
    }

    /**
     * If stop throws, the finally block still releases the recorder and relocks the camera, but
     * the exception skips the optional stopCamera.
     */
    public void stopRecording(boolean releaseCamera) {
        if (mediaRecorder == null) {
            return;
        }

        try {
            mediaRecorder.stop();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }

        if (releaseCamera) {
            stopCamera();
        }
    }
}
