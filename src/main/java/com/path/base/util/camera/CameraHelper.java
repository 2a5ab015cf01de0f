/*
 * Drives an Android camera for one preview view. A background open task opens and configures the
 * camera, then starts a buffered preview whose frames fan out to registered callbacks through
 * reference-counted buffer wrappers. Activity lifecycle callbacks release the camera on pause and
 * restart the preview on resume, and a static saved state and a static current instance are shared
 * with the rest of the package. Touch and one-shot autofocus map view coordinates into the
 * driver's -1000..1000 space through an inverted matrix, and recording state is read from renderer
 * callbacks among the frame listeners. The order is open, configure, then start preview, and
 * startPreview falls back to opening when that order has not completed.
 */
package com.path.base.util.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import com.path.base.App;
import com.path.base.PathSharedPreferences;
import com.path.base.activities.camera.CameraFpsHint;
import com.path.base.activities.camera.CameraSavedState;
import com.path.base.util.BaseActivityHelper;
import com.path.base.util.ThreadUtil;
import com.path.base.util.camera.gl.renderer.PathCameraRenderer;
import com.path.common.util.CommonsEnvironment;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.video.encoder.PathEncoderException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens, configures and runs the camera preview for a {@link CameraPreviewView}.
 *
 * Instances are created through {@link #builder()}. The helper registers itself for the lifecycle callbacks of the
 * activity owning the preview view, so it releases the camera on pause and restarts the preview on resume.
 *
 * Camera state (camera info, sizes, orientation) is kept in a static {@link CameraSavedState}, which is also saved
 * to and restored from the activity's instance state.
 */
public class CameraHelper extends BaseActivityHelper.SimpleActivityLifecycleCallback implements Camera.PreviewCallback {
    // ==============================================================================================================
    // =
    // ==============================================================================================================
    private static final int DEFAULT_CAMERA_ID = 0;

    /**
     * Shared by every helper instance: the open task records camera info here, configureCamera the
     * input size and updateDisplayOrientation the rotation, and the whole object is replaced when
     * a saved Bundle holds one.
     */
    static CameraSavedState savedState = new CameraSavedState();
    /**
     * Set to a helper only by the open task after Camera.open succeeds and cleared by release, so
     * getInstance works just between a successful open and the next release.
     */
    static CameraHelper instance;

    CameraHelper.OnCameraEventListener eventListener;
    /**
     * Weak so the helper does not keep the view alive; most methods return early or skip work once
     * it has been cleared.
     */
    WeakReference<CameraPreviewView> previewView;

    /**
     * Inverse of the driver-to-view matrix built in updateFocusMatrix; it maps touch points in
     * view pixels into the camera's -1000..1000 focus coordinates.
     */
    Matrix focusMatrix;
    // Periodically checks the renderer fps and adjusts the stored fps hint
    Runnable fpsMonitor = new CameraHelperFpsMonitor(this);
    /**
     * selectCameraId treats it as a facing value to look for, switchCamera as an index that cycles
     * through the cameras, and the open task passes it to Camera.open.
     */
    int cameraId = CameraHelper.DEFAULT_CAMERA_ID;
    /**
     * Read back from the parameters at the end of configureCamera; addPreviewBuffers sizes the
     * frame buffers from these three, and onPreviewFrame passes width and height to each callback.
     */
    private int previewWidth;
    private int previewHeight;
    private int previewFormat;

    /**
     * Picture size read back after configuration; here it is only logged.
     */
    private int pictureWidth;
    private int pictureHeight;

    /**
     * Degrees, one of 0, 90, 180 or 270, computed by updateDisplayOrientation and passed to
     * setDisplayOrientation, to the size choosers and to the view frame.
     */
    int displayOrientation;
    /**
     * Render size of the preview view; zero means not yet known, which makes configureCamera wait
     * for the first pre-draw.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Counted down by CameraHelperViewReadyListener; with a count of one it blocks only the first
     * wait, and any later await returns at once.
     */
    CountDownLatch viewReady = new CountDownLatch(1);
    /**
     * Non-null from Camera.open in the open task until release; many public methods dereference it
     * without a check, so they are meant for use while a camera is open.
     */
    Camera camera;
    Camera.CameraInfo cameraInfo;
    /**
     * Built once per open in configureCamera and then reused and changed by touch focus and flash
     * changes, until release sets it to null.
     */
    Camera.Parameters parameters;

    /**
     * Captured in onPause before release clears previewing, so onResume knows whether to restart.
     */
    private boolean previewWasRunning = false;

    /**
     * Allows one open task at a time: set by compareAndSet in startOpening and cleared by the open
     * task; while it is set, release defers its teardown.
     */
    final AtomicBoolean opening = new AtomicBoolean(false);
    /**
     * Set by every release call and cleared at the start of the open task, which checks it to drop
     * a preview that was released while opening.
     */
    final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Set when the owning activity is destroyed; the repeating autofocus stops then.
     */
    boolean destroyed;
    /**
     * While true, the surface and screen size listeners stop writing into the shared saved state.
     */
    boolean savedStateFrozen = false;
    /**
     * True from camera.startPreview until stopPreview, release or a taken picture; the touch
     * handlers ignore events while it is false.
     */
    boolean previewing = false;
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Copy-on-write, so onPreviewFrame and isRecording can iterate while callbacks are added or
     * removed from other threads.
     */
    private List<CameraHelper.PreviewCallback> previewCallbacks = new CopyOnWriteArrayList<>();

    private boolean configuring = false;
    /**
     * Set at the end of configureCamera and cleared by release; startPreview refuses to start the
     * camera until it is true.
     */
    private boolean configured = false;

    // focus related stuff
    boolean focusEnabled = true;
    /**
     * Adds focus areas at the touch point; it takes effect only together with focusEnabled,
     * autofocus support and focus-area support.
     */
    boolean touchFocusEnabled = false;
    /**
     * True when the camera reports any focus modes at all, even if none of focusModes matched.
     */
    private boolean autoFocusSupported = false;
    private boolean recordingHint = false;
    /**
     * Size in view pixels of the focus box centered on a touch; the metering box is 1.25 times
     * larger.
     */
    int focusWidth;
    int focusHeight;
    /**
     * Milliseconds after a focus result before the focus area reset runs; the builder defaults it
     * to 1200.
     */
    long resetFocusDelay;
    /**
     * When set, a repeating autofocus is scheduled at construction and each focus result goes to
     * its callback before the shared handling.
     */
    CameraHelper.AutofocusStrategy autofocusStrategy;
    CameraHelper.OnAutofocusEvent autofocusEvents;

    /**
     * Replaced by the builder's chooser when one is given; the default picks the size whose height
     * is closest to the view's.
     */
    private CameraHelper.PreviewSizeChooser previewSizeChooser = new CameraHelperDefaultPreviewSizeChooser(this);

    private CameraHelper.PictureSizeChooser pictureSizeChooser = new CameraHelperDefaultPictureSizeChooser(this);
    /**
     * Focus modes in preference order; configureCamera applies the first one the camera supports.
     */
    private String[] focusModes;
    /**
     * Holds the persisted fps hints, one string per hint key.
     */
    private SharedPreferences prefs;
    /**
     * Cache of loaded fps hints, filled by getFpsHint per facing value; access goes through the
     * synchronized getFpsHint and saveFpsHint.
     */
    private HashMap<Integer, CameraFpsHint> fpsHints = new HashMap<>();

    // recording around the renderers fed by this helper
    CameraHelper.MediaRecorderCompletionListener mediaRecorderCompletionListener;
    /**
     * The longest recording in milliseconds, as the MediaRecorderConfigurator sets it; 0 is no cap.
     */
    int maxRecordingDuration = 0;
    /**
     * Read by takePicture to decide whether to focus before shooting.
     */
    private boolean autoFocusOnCapture = false;
    /**
     * Handed to the frame listener registrar at construction; it measures recording length against
     * maxRecordingDuration.
     */
    final CameraHelper.PreviewCallback recordingMonitor = new CameraHelper.RecordingMonitor(this);

    // ==============================================================================================================
    // =
    // ==============================================================================================================
    public static CameraHelper.Builder builder() {
        return new CameraHelper.Builder();
    }

    public static CameraHelper getInstance() {
        // Throws until an open task has succeeded, and again after any release, because only the
        // open task sets the instance and release clears it.
        if (CameraHelper.instance == null) {
            throw new RuntimeException("You need to call build() to create a CameraHelper instance");
        }
        return CameraHelper.instance;
    }

    public static int clamp(int value, int minValue, int maxValue) {
        // maxValue is checked first, so when minValue exceeds maxValue the result is maxValue:
        // clamp(5, 0, -10) returns -10, while clamp(-3, 0, 100) returns 0.
        return value > maxValue ? maxValue : (value < minValue ? minValue : value);
    }

    // ==============================================================================================================
    // = Core
    // ==============================================================================================================
    CameraHelper(CameraHelper.Builder builder) {
        // Wires everything from the builder but does not open the camera; opening starts later
        // through startPreview or switchCamera.
        eventListener = builder.eventListener;

        // if for some reason a CameraHelper instance exists and you're creating a new one
        // the existing instance will release the camera, but this will create a new one using the
        // existing savedInstanceState.
        if (CameraHelper.instance != null) {
            // The old helper closes its camera before this one opens another; savedState is
            // static, so it carries over unless a Bundle replaces it below.
            CameraHelper.instance.release();
            CameraHelper.instance = null;
        }

        if (builder.savedInstanceState != null) {
            // Same key that onSaveInstanceState writes.
            CameraSavedState restoredState = (CameraSavedState) builder.savedInstanceState.getParcelable("camera_activity_saved_state");
            if (restoredState != null) {
                CameraHelper.savedState = restoredState;
            }
        }

        prefs = new PathSharedPreferences(App.getAppContext(), "camera_helper");

        previewView = builder.previewView;
        cameraId = builder.cameraId;
        focusEnabled = builder.focusEnabled;
        touchFocusEnabled = builder.touchFocusEnabled;
        focusWidth = builder.focusWidth;
        focusHeight = builder.focusHeight;
        resetFocusDelay = builder.resetFocusDelay;
        autofocusStrategy = builder.autofocusStrategy;
        autofocusEvents = builder.autofocusEvents;
        recordingHint = builder.recordingHint;
        mediaRecorderCompletionListener = builder.mediaRecorderCompletionListener;
        if (builder.mediaRecorderConfigurator != null) {
            // The configurator runs against a recorder that only captures values, and only its
            // maximum duration is kept; without a configurator it stays 0, so recordings are
            // uncapped.
            maxRecordingDuration = CameraHelper.RecorderSettings.read(builder.mediaRecorderConfigurator).maxDuration;
        }
        if (builder.frameListenerRegistrar != null) {
            // The monitor gets frames from the registrar, not from this helper's preview
            // callbacks.
            builder.frameListenerRegistrar.registerFrameListener(recordingMonitor);
        }

        if (builder.previewSizeChooser != null) {
            this.previewSizeChooser = builder.previewSizeChooser;
        }

        if (builder.pictureSizeChooser != null) {
            this.pictureSizeChooser = builder.pictureSizeChooser;
        }

        if (builder.focusModes != null) {
            this.focusModes = builder.focusModes;
        } else {
            // Default order prefers continuous picture focus, then continuous video, then plain
            // auto.
            this.focusModes = new String[]{
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                    Camera.Parameters.FOCUS_MODE_AUTO
            };
        }
        // Created in the constructor so it can take the builder's touch listener; it must exist
        // before the view receives it below.
        autofocusListener = new CameraHelper.CameraHelperAutofocusListener(this);
        autofocusListener.setTouchListener(builder.touchListener);

        // With the view already cleared, no lifecycle or touch wiring happens, and startOpening
        // will later release instead of opening.
        CameraPreviewView cameraPreviewView = previewView.get();
        if (cameraPreviewView != null) {
            // Register as a lifecycle callback
            BaseActivityHelper.getHelperFromContext(cameraPreviewView.getContext()).addCallback(this);

            // Listen for the surface texture and size changed on the preview view
            cameraPreviewView.addPreviewCallback(new CameraHelperSurfaceSizeCallback(this));

            // Listen for the size of the preview view, generally this should match the width
            // of the surface but it might not always
            cameraPreviewView.addSizeChangeListener(new CameraHelperScreenSizeListener(this));

            // Touches go to the autofocus listener first; the builder's touch listener only gets
            // those that focus handling does not consume.
            cameraPreviewView.setOnTouchEventListener(autofocusListener);
        }

        if (autofocusStrategy != null) {
            // The first autofocus runs after one repeat delay. CameraHelperRepeatingAutofocus then reschedules
            // itself until the activity is destroyed.
            ThreadUtil.runDelayed(new CameraHelperRepeatingAutofocus(this), autofocusStrategy.getRepeatDelay());
        }
    }

    public void setSavedStateFrozen(boolean savedStateFrozen) {
        // The size listeners read this on each callback, so it takes effect from the next size
        // change.
        this.savedStateFrozen = savedStateFrozen;
    }

    /**
     * Keeps cameraId when some camera's facing value equals it and otherwise falls back to 0; with
     * a back camera (facing 0) and a front one (facing 1), an id of 1 stays 1. Any exception from
     * the camera service also leads to 0.
     */
    final void selectCameraId() {
        try {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            int number = Camera.getNumberOfCameras();
            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, camInfo);
                if (camInfo.facing == cameraId) {
                    return;
                }
            }
        } catch (Throwable ex) {
            // welp. Back cam it is.
        }
        this.cameraId = CameraHelper.DEFAULT_CAMERA_ID;
    }

    /**
     * Starts at most one open task: it returns if a camera exists or the preview runs, and
     * compareAndSet stops a second caller while opening is set.
     */
    private void startOpening() {
        if (camera != null) return;
        if (previewing) {
            // skip everything, we're already open
        } else if (this.opening.compareAndSet(false, true)) {
            CameraPreviewView previewView = this.previewView.get();
            if (previewView != null) {
                // The open task is bound to the owning activity; without one the opening flag is
                // cleared and the helper released, so a later call can try again.
                Activity ownerActivity = BaseActivityHelper.getActivityFromContext(previewView.getContext());
                if (ownerActivity != null) {
                    new CameraHelperOpenTask(this, ownerActivity).execute();
                    return;
                }
            }
            opening.set(false);
            release();
        }
    }

    /**
     * Runs inside the open task after Camera.open, so camera and cameraInfo are set. It blocks on
     * viewReady when the view has no size yet, and that needs the main thread to draw, so it must
     * not run on the main thread. Returns false only when the view is gone; other failures throw.
     */
    final boolean configureCamera() throws InterruptedException {
        // Access preview view, it will fail to open camera if it's reference is dead
        CameraPreviewView cameraPreviewView = previewView.get();
        if (cameraPreviewView == null) return false;

        configuring = true;
        // Figure out if we need to wait for view, or if it's already laid out and we know it's size
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = cameraPreviewView.getRenderWidth();
            viewHeight = cameraPreviewView.getRenderHeight();

            // If the all else fails, we wait for the view to know its size
            if (viewWidth == 0 || viewHeight == 0) {
                // The pre-draw listener fills viewWidth and viewHeight and opens the latch;
                // attaching the renderer is posted to the main thread at the same time.
                cameraPreviewView.getViewTreeObserver().addOnPreDrawListener(new CameraHelperViewReadyListener(this, cameraPreviewView));
                ThreadUtil.runOnMainThread(new CameraHelperAttachRenderer(this, cameraPreviewView));
                Ln.i("Awaiting for camerapreviewview...");
                viewReady.await();
                Ln.i("CamerapreviewView ready");
            }
        }
        // update display orientation after we have opened the camera and have the view dimensions
        updateDisplayOrientation();

        // These hold the chosen range only when parameters are built below; on a repeat
        // configuration they stay at Integer.MIN_VALUE and only the log shows it.
        int minFps = Integer.MIN_VALUE;
        int maxFps = Integer.MIN_VALUE;
        // The camera is considered configured when we set the parameters for the first time
        if (parameters == null) {
            // Parameters are built once per open; release nulls them, so the next open configures
            // from scratch, while a repeat call here only reapplies the current ones.
            parameters = camera.getParameters();

            // highest max framerate, and the highest min framerate among the ranges having it
            for (int[] fpsRange : parameters.getSupportedPreviewFpsRange()) {
                // Ranges are scaled by 1000. For [15000,30000], [30000,30000] and [7000,24000] the
                // loop keeps max 30000 and raises min to 30000, so the preview runs fixed at 30
                // fps; a larger max resets min before it is compared.
                int max = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                int min = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                if (max >= maxFps) {
                    if (max > maxFps) {
                        minFps = Integer.MIN_VALUE;
                    }
                    maxFps = max;
                    if (min > minFps) {
                        minFps = min;
                    }
                }
            }
            parameters.setPreviewFpsRange(minFps, maxFps);

            // Select best preview size for information
            Camera.Size bestPreviewSize = previewSizeChooser.choosePreviewSize(parameters.getSupportedPreviewSizes(), displayOrientation, viewWidth, viewHeight);
            // A null size from the chooser makes this line throw, and the open task then treats
            // the open as failed.
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            // The saved state records the preview size before the view is told about it on the
            // main thread.
            savedState.setInputSize(bestPreviewSize.width, bestPreviewSize.height);

            // The view frame is set up on the main thread from the chosen size, the display
            // orientation and the camera info.
            ThreadUtil.runOnMainThread(new CameraHelperConfigureFrame(this, cameraPreviewView, bestPreviewSize));

            // Select best picture size in order to maximize image resolution
            Camera.Size bestPictureSize = pictureSizeChooser.choosePictureSize(parameters.getSupportedPictureSizes(), displayOrientation, bestPreviewSize.width, bestPreviewSize.height);
            // The default picture chooser matches the preview's height rather than taking the
            // largest size: for a 1920x1080 preview at 90 degrees it looks for the picture whose
            // width is closest to 1080.
            parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

            // Buffers are sized from the format read back after setParameters, so a driver that
            // keeps another format still gets buffers of the right size.
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPictureFormat(ImageFormat.JPEG);

            List<String> supportedFocusModes = parameters.getSupportedFocusModes();

            // A null list marks autofocus unsupported, which turns off touch focus and focus
            // before capture; when none of focusModes matches, the driver's current mode stays.
            if (supportedFocusModes != null) {
                autoFocusSupported = true;
                for (String focusMode : focusModes) {
                    if (supportedFocusModes.contains(focusMode)) {
                        parameters.setFocusMode(focusMode);
                        break;
                    }
                }
            } else {
                autoFocusSupported = false;
            }

            parameters.setRecordingHint(recordingHint);
        }
        // Applied on every call, including when reusing parameters that touch focus or flash
        // changes have altered.
        camera.setParameters(parameters);

        this.previewWidth = parameters.getPreviewSize().width;
        this.previewHeight = parameters.getPreviewSize().height;
        this.previewFormat = parameters.getPreviewFormat();

        this.pictureWidth = parameters.getPictureSize().width;
        this.pictureHeight = parameters.getPictureSize().height;

        // Queues frame buffers for setPreviewCallbackWithBuffer; the camera only delivers frames
        // while queued buffers remain, which is why PreviewBufferWrapper hands each one back.
        addPreviewBuffers();
        // Needs cameraInfo and the view's render size, both known by this point.
        updateFocusMatrix();
        configuring = false;
        configured = true;

        Ln.d("CAMERA configured!\nOrientation: %d\n" +
                        "Preview size: %dx%d\n" +
                        "Preview format: %d\n" +
                        "CameraPreviewView size: %dx%d\n" +
                        "Picture size: %dx%d\n" +
                        "FPS: %d-%d",
                displayOrientation,
                previewWidth, previewHeight, previewFormat, cameraPreviewView.getWidth(), cameraPreviewView.getHeight(),
                pictureWidth, pictureHeight,
                minFps, maxFps
        );

        return true;
    }

    /**
     * Builds the driver-to-view matrix and stores its inverse. It dereferences cameraInfo, so it
     * works only while a camera is open, and it reads the render size at call time, so a later
     * size change needs another call.
     */
    public void updateFocusMatrix() {
        CameraPreviewView previewView = this.previewView.get();
        if (previewView != null) {
            Matrix matrix = new Matrix();
            // Gets the sensor orientation from cameraInfo, not the computed displayOrientation.
            configureMatrix(matrix, isFrontFacing(), cameraInfo.orientation, previewView.getRenderWidth(), previewView.getRenderHeight());

            this.focusMatrix = new Matrix();
            matrix.invert(this.focusMatrix);
        }
    }

    /**
     * Maps driver coordinates to view pixels: mirror, rotate, scale the 2000-unit range onto the
     * view, then move the origin to the center. For a 1080x1920 view with no rotation, driver
     * (0,0) lands on (540,960) and (-1000,-1000) on (0,0).
     */
    private void configureMatrix(Matrix matrix, boolean mirrored, int displayOrientation, int viewWidth, int viewHeight) {
        // Need mirror for front camera
        matrix.setScale(mirrored ? -1 : 1, 1);

        // This is the value we had to rotate the camera image
        matrix.postRotate(displayOrientation);

        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000)
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    public boolean isFrontFacing() {
        // Compares cameraId with the front facing constant, which is 1, so camera id 1 counts as
        // front facing.
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    // ==============================================================================================================
    // = Render size & rotation
    // ==============================================================================================================
    public void updateDisplayOrientation() {
        // Combines the display rotation with the sensor orientation into the value
        // setDisplayOrientation needs; configureCamera calls it with camera and cameraInfo set.
        final int degrees;
        int rotation = ((WindowManager) CommonsEnvironment.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        // Front camera with sensor orientation 270: a display at 90 gives (90+270)%360=0, then
        // (360-0)%360=0; a display at 0 gives 270, then 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Compensate for the mirror of the front camera
            displayOrientation = (degrees + cameraInfo.orientation) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            // Back camera with sensor orientation 90: a display at 0 gives 90, one at 270 gives
            // (90-270+360)%360=180.
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(displayOrientation);
        // Stored in the shared saved state, so it goes into the instance state Bundle.
        savedState.setRotation(displayOrientation);
    }

    /**
     * Sizes each buffer for the current preview format and queues up to three; a failed allocation
     * stops early with the buffers already added.
     */
    private void addPreviewBuffers() {
        final int bufSize;
        if (previewFormat == ImageFormat.YV12) {
            // YV12 rows are aligned to 16 bytes: a 640x480 preview gives Y stride 640, UV stride
            // 320, a Y plane of 307200 bytes and two chroma planes of 76800, 460800 in all.
            int yStride = (int) Math.ceil(previewWidth / 16.0) * 16;
            int uvStride = (int) Math.ceil((yStride / 2) / 16.0) * 16;
            int ySize = yStride * previewHeight;
            int uvSize = uvStride * previewHeight / 2;
            bufSize = ySize + uvSize * 2;
        } else {
            // NV21 has 12 bits per pixel, so 640x480 needs 640*480*1.5 = 460800 bytes.
            bufSize = (int) (previewWidth * previewHeight * (ImageFormat.getBitsPerPixel(previewFormat) / 8f));
        }

        int bufCount = 3;
        while (bufCount-- > 0) {
            try {
                camera.addCallbackBuffer(new byte[bufSize]);
            } catch (Throwable ex) {
                // Probably out of memory
                break;
            }
        }
    }

    /**
     * With matchAspectRatio it picks the closest ratio and breaks ties by closest height;
     * otherwise, or when that finds nothing, the closest height alone. At 90 or 270 degrees each
     * size's width and height are swapped before comparing. Returns null only for a null list.
     */
    Camera.Size findBestSize(List<Camera.Size> sizes, int orientation, int w, int h, boolean matchAspectRatio) {
        // Computed before the null check; a zero h gives an infinite ratio rather than an
        // exception, since the division is in floating point.
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minRatioDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;

        // Try to find the most similar aspect ratio and height
        if (matchAspectRatio) {
            for (Camera.Size size : sizes) {
                double ratio = orientation == 0 || orientation == 180 ? (double) size.width / size.height : (double) size.height / size.width;
                int height = orientation == 0 || orientation == 180 ? size.height : size.width;
                double ratioDiff = Math.abs(ratio - targetRatio);
                if (ratioDiff <= minRatioDiff) {
                    // A strictly better ratio resets the height comparison, so the first size at
                    // the new ratio wins it.
                    if (ratioDiff < minRatioDiff) {
                        minHeightDiff = Double.MAX_VALUE;
                    }
                    minRatioDiff = ratioDiff;
                    if (Math.abs(height - h) < minHeightDiff) {
                        optimalSize = size;
                        minHeightDiff = Math.abs(height - h);
                    }
                }
            }
        }

        // Otherwise take the size whose height is closest to the target
        if (optimalSize == null) {
            // Strict less-than keeps the first of equal candidates: for h=1920 at 90 degrees,
            // 1280x720 differs by 640 and 1920x1080 by 0, so 1920x1080 is returned.
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int height = orientation == 0 || orientation == 180 ? size.height : size.width;
                if (Math.abs(height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(height - h);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Loads a hint from preferences the first time a facing is asked for; a missing preference is
     * parsed from null.
     */
    final synchronized CameraFpsHint getFpsHint(int facing) {
        CameraFpsHint fpsHint = fpsHints.get(facing);
        if (fpsHint == null) {
            fpsHint = new CameraFpsHint(facing);
            fpsHint.parseFromString(prefs.getString(fpsHint.getKey(), null));
            fpsHints.put(facing, fpsHint);
        }
        return fpsHint;
    }

    /**
     * Updates the cache and, with persist, writes synchronously through commit, so a new helper's
     * getFpsHint reads the stored value.
     */
    synchronized void saveFpsHint(CameraFpsHint fpsHint, boolean persist) {
        fpsHints.put(fpsHint.getHintId(), fpsHint);
        if (persist) {
            prefs.edit().putString(fpsHint.getKey(), fpsHint.toString()).commit();
        }
    }

    public CameraFpsHint getCurrentFpsHint() {
        // Throws while no camera is open, because release clears cameraInfo.
        return getFpsHint(cameraInfo.facing);
    }

    // ==============================================================================================================
    // = Camera API
    // ==============================================================================================================
    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }

    public boolean supportsFocusAreas() {
        // False until configureCamera has built the parameters.
        return parameters != null && parameters.getMaxNumFocusAreas() > 0;
    }

    /**
     * True only when every given mode is supported; no arguments, no parameters or no flash list
     * give false.
     */
    public boolean supportsFlashMode(String... flashes) {
        boolean supported = false;
        if (parameters != null) {
            List<String> supportedFlashes = parameters.getSupportedFlashModes();
            if (supportedFlashes != null) {
                supported = flashes.length > 0;
                for (int i = 0; supported && i < flashes.length; i++) {
                    supported = supportedFlashes.contains(flashes[i]);
                }
            }
        }

        return supported;
    }

    public String getFlashMode() {
        return parameters != null ? parameters.getFlashMode() : null;
    }

    public void setFlashMode(String flashMode) {
        if (supportsFlashMode(flashMode)) {
            // Changes the shared parameters, so the mode is reapplied by each later setParameters
            // until release.
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        } else {
            Ln.e("Flash mode not supported: %s", flashMode);
        }
    }

    public boolean hasMultipleCameras() {
        // Asks the camera service on each call; it needs no open camera.
        return Camera.getNumberOfCameras() > 1;
    }

    public void switchCamera() {
        // Cycles through ids: with two cameras, 0 goes to 1 and 1 back to 0.
        cameraId++;
        cameraId = cameraId % Camera.getNumberOfCameras();

        // Configuration is made after opening a camera and view visibility works just fine
        release();
        // Reopens with the new id once release has cleared the camera; if an open task is still
        // running, release only marks it released and this call does nothing.
        startOpening();
    }

    public void autoFocusOnce(CameraHelper.OnOneShotAutofocusCallback callback) {
        // Replaces any one-shot callback still waiting for a result.
        autofocusListener.focusOnce(callback);
    }

    /**
     * With this set, takePicture focuses once before the shot when the camera can autofocus.
     */
    public void setAutoFocusOnCapture(boolean autoFocusOnCapture) {
        this.autoFocusOnCapture = autoFocusOnCapture;
    }

    /**
     * Takes a photo and hands it over as a bitmap on the main thread; the preview stops with the
     * shot, as the camera does.
     */
    public void takePicture(final CameraHelper.PhotoSnapshotListener listener) {
        // The shot follows the focus result whether focusing succeeded or not.
        if (autoFocusOnCapture && isAutoFocusSupported()) {
            autoFocusOnce(new CameraHelper.OnOneShotAutofocusCallback() {
                @Override
                public void onOneShotFocusResult(boolean success) {
                    shoot(listener);
                }
            });
        } else {
            shoot(listener);
        }
    }

    final void shoot(final CameraHelper.PhotoSnapshotListener listener) {
        // Called on the caller's thread right before the shutter, not posted.
        listener.onBeforePhotoTaken();
        takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // previewing is cleared to match the stopped preview, and nothing here restarts
                // it; startPreview is needed before the next shot.
                previewing = false;
                // Decoding runs in the picture callback before posting; null data, or a JPEG that
                // fails to decode, gives the listener null.
                final android.graphics.Bitmap bitmap = data == null ? null
                        : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoTaken(bitmap);
                    }
                });
            }
        }, null);
    }

    /**
     * Whether a renderer fed by this helper is writing a recording.
     */
    public boolean isRecording() {
        // Scans every frame callback; only renderer callbacks with an active encoder count.
        for (CameraHelper.PreviewCallback callback : previewCallbacks) {
            if (callback instanceof PathCameraRenderer && ((PathCameraRenderer) callback).isEncoderActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the recordings of the renderers fed by this helper (the file is finished) and tells the
     * completion listener, on the main thread, that recording was stopped.
     */
    public void stopRecording() {
        boolean stopped = false;
        for (CameraHelper.PreviewCallback callback : previewCallbacks) {
            if (callback instanceof PathCameraRenderer && ((PathCameraRenderer) callback).isEncoderActive()) {
                try {
                    ((PathCameraRenderer) callback).stopRecording();
                } catch (PathEncoderException e) {
                    ErrorReporting.report("Couldn't finish the recording", e);
                }
                // Counts as stopped even when finishing the file failed, so the listener still
                // hears of it.
                stopped = true;
            }
        }
        if (stopped) {
            // One notification however many renderers were stopped, and none when nothing was
            // recording.
            notifyRecordingCompletion(CameraHelper.MediaRecorderCompletionListener.STOPPED);
        }
    }

    final void notifyRecordingCompletion(final int stopReason) {
        // Read now, so the posted run uses the listener set at call time.
        final CameraHelper.MediaRecorderCompletionListener listener = mediaRecorderCompletionListener;
        if (listener != null) {
            ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onMediaRecorderCompletion(stopReason);
                }
            });
        }
    }


    // ==============================================================================================================
    // = Lifecycle helper
    // ==============================================================================================================
    public static CameraSavedState getSavedState() {
        return CameraHelper.savedState;
    }

    @Override
    public void onResume() {
        // Restart preview
        if (previewWasRunning) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        // Just pause & release, that's fast
        previewWasRunning = previewing;
        // Runs even while an open task is in flight; release then only marks released, and the
        // task tears down once it finishes.
        release();
    }

    @Override
    public void onDestroy() {
        // Stops CameraHelperRepeatingAutofocus at its next run; the camera itself was released in
        // onPause.
        destroyed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the static state under the key the constructor and onRestoreInstanceState read
        // back.
        outState.putParcelable("camera_activity_saved_state", savedState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore preserved state
        CameraSavedState instanceState = (CameraSavedState) savedInstanceState.getParcelable("camera_activity_saved_state");
        // A Bundle without the key leaves the current static state.
        if (instanceState != null) {
            CameraHelper.savedState = instanceState;
        }
    }

    // ==============================================================================================================
    // = Convenience Camera operations
    // ==============================================================================================================
    public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawPictureCallback, Camera.PictureCallback jpegPictureCallback, Camera.PictureCallback postViewCallback) {
        try {
            camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback, postViewCallback);
        } catch (Exception ex) {
            // Restarts the preview only when the call throws, then rethrows to the caller.
            startPreview();
            throw ex;
        }
    }

    /**
     * Can be called repeatedly. While an open task runs it only sets released, and the task calls
     * release again once it clears opening, so a camera opened meanwhile still gets closed.
     */
    public void release() {
        if (!opening.get()) {
            // Stopping the preview first also cancels the fps monitor and the view's pending
            // preview start.
            stopPreview();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            configured = false;
            opening.set(false);
            previewing = false;
            // Cleared even when it refers to another helper.
            CameraHelper.instance = null;
            parameters = null;
            cameraInfo = null;
            Ln.d("Camera released");
        }
        // Set in both branches, so an open in progress sees it and drops its preview.
        released.set(true);
    }

    /**
     * Starts only when opened, configured and not yet previewing; otherwise it starts an open, and
     * the open task calls back here once configured.
     */
    public void startPreview() {
        if (camera == null || previewing || !configured) {
            if (!opening.get()) {
                startOpening();
            }
            return;
        }
        try {
            CameraPreviewView previewView = this.previewView.get();
            if (previewView == null) {
                // A dead view reaches the catch below, which releases the camera like any other
                // start failure.
                throw new IOException("WeakReference is dead :/");
            }
            previewView.setCamera(camera);
            // Frames come through the queued buffers into onPreviewFrame.
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            previewing = true;
            previewView.startPreview();
            // The first fps check runs 15 seconds after the preview starts.
            scheduleFpsMonitor();
            Ln.d("Camera preview started");
        } catch (Exception ex) {
            Ln.e(ex, "Couldn't set preview for camera");
            release();
        }
    }

    public void stopPreview() {
        // Does nothing without a camera or a running preview.
        if (camera == null || !previewing) return;
        // The frame callback is removed before stopping, so no frame is delivered during teardown.
        camera.setPreviewCallback(null);
        try {
            camera.stopPreview();
        } catch (Throwable t) {
            ErrorReporting.report("Couldn't stop preview, maybe it has never started? :/", t);
        }
        previewing = false;
        CameraPreviewView cameraPreviewView = previewView.get();
        if (cameraPreviewView != null) {
            cameraPreviewView.cancelPreviewStart();
        }
        cancelFpsMonitor();
        Ln.d("Camera preview stopped");
    }

    private void cancelFpsMonitor() {
        // Removes pending runs from the main handler; a run already executing can still reschedule
        // itself.
        ThreadUtil.getMainHandler().removeCallbacks(fpsMonitor);
    }

    private void scheduleFpsMonitor() {
        // Cancels first so only one run is pending.
        cancelFpsMonitor();
        ThreadUtil.getMainHandler().postDelayed(fpsMonitor, 15000);
    }

    // ==============================================================================================================
    // = Preview Callbacks
    // ==============================================================================================================
    public void addPreviewCallbacks(CameraHelper.PreviewCallback... callbacks) {
        // Duplicates are kept, and a callback added twice gets each frame twice.
        Collections.addAll(previewCallbacks, callbacks);
    }

    public void removePreviewCallbacks(CameraHelper.PreviewCallback... callbacks) {
        for (CameraHelper.PreviewCallback callback : callbacks) {
            // Removes one occurrence per argument.
            previewCallbacks.remove(callback);
        }
    }

    public boolean hasPreviewCallback(CameraHelper.PreviewCallback callback) {
        return previewCallbacks.contains(callback);
    }

    /**
     * Each callback is invoked in turn and the wrapper released right after it returns, so the
     * last release hands the array back to the camera, where later frames may overwrite it. A
     * callback that keeps data past its return needs getBuffer(true).
     */
    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        // The buffer is handed back to the camera once every callback has released it
        final CameraHelper.PreviewCallback[] callbacks = previewCallbacks.toArray(new CameraHelper.PreviewCallback[0]);
        // The count equals the snapshot length, so n releases return the buffer; with no callbacks
        // the single release below returns it at once.
        final CameraHelper.PreviewBufferWrapper wrapper = new CameraHelper.PreviewBufferWrapper(this, data, callbacks.length);
        // frameIndex is a nanosecond timestamp, not a counter; frameTime is wall-clock
        // milliseconds, which RecordingMonitor compares with maxRecordingDuration.
        final long frameIndex = System.nanoTime();
        final long frameTime = System.currentTimeMillis();
        if (callbacks.length == 0) {
            wrapper.release();
        }
        for (final CameraHelper.PreviewCallback previewCallback : callbacks) {
            previewCallback.onFrameAvailable(wrapper, camera, previewWidth, previewHeight, frameTime, frameIndex);
            wrapper.release();
        }
    }

    // ==============================================================================================================
    // = Touch Focus
    // ==============================================================================================================
    final CameraHelper.CameraHelperAutofocusListener autofocusListener;

/**
 * Supplies the callback for focus results and the delay between repeated focus runs.
 */
public interface AutofocusStrategy {
    /**
     * May return null, in which case the repeating autofocus uses the built-in listener.
     */
    public Camera.AutoFocusCallback getAutoFocusCallback();

    /**
     * Milliseconds; used both before the first autofocus and between later ones.
     */
    public long getRepeatDelay();
}

/**
 * Collects settings for the CameraHelper constructor; build requires a preview view.
 */
public static class Builder {
    /**
     * Passed through selectCameraId, which keeps it only if it matches some camera's facing value.
     */
    int cameraId = 0;
    CameraHelper.OnAutofocusEvent autofocusEvents;
    CameraHelper.AutofocusStrategy autofocusStrategy;
    CameraHelper.OnCameraEventListener eventListener;
    String[] focusModes;
    int focusHeight;
    boolean focusEnabled = true;
    int focusWidth;
    CameraHelper.PictureSizeChooser pictureSizeChooser;
    CameraHelper.PreviewSizeChooser previewSizeChooser;
    WeakReference<CameraPreviewView> previewView;
    long resetFocusDelay = 1200L;
    Bundle savedInstanceState;
    CameraPreviewView.OnTouchEventListener touchListener;
    boolean touchFocusEnabled = false;
    boolean recordingHint = false;
    CameraHelper.MediaRecorderConfigurator mediaRecorderConfigurator;
    CameraHelper.MediaRecorderCompletionListener mediaRecorderCompletionListener;
    CameraHelper.FrameListenerRegistrar frameListenerRegistrar;
    /**
     * Used only by build, to create a RequestedPreviewSizeChooser when no explicit chooser is set.
     */
    CameraHelper.CameraSizeFilter sizeFilter;
    boolean squarePreview;
    /**
     * Both must be positive for build to use the requested size.
     */
    int requestedPreviewWidth;
    int requestedPreviewHeight;

    Builder() {
    }

    /**
     * Its settings (the maximum duration) bound the recordings of the renderers this helper feeds.
     */
    public CameraHelper.Builder mediaRecorderConfigurator(CameraHelper.MediaRecorderConfigurator configurator) {
        this.mediaRecorderConfigurator = configurator;
        return this;
    }

    public CameraHelper.Builder mediaRecorderCompletionListener(CameraHelper.MediaRecorderCompletionListener listener) {
        this.mediaRecorderCompletionListener = listener;
        return this;
    }

    /**
     * The helper hands its recording monitor to the registrar, which passes it the frames the
     * recording renderer sees.
     */
    public CameraHelper.Builder frameListenerRegistrar(CameraHelper.FrameListenerRegistrar registrar) {
        this.frameListenerRegistrar = registrar;
        return this;
    }

    /**
     * The preview size closest to width x height (a square one first when square is set) among the
     * sizes the size filter accepts.
     */
    public CameraHelper.Builder previewSize(boolean square, int width, int height) {
        this.squarePreview = square;
        this.requestedPreviewWidth = width;
        this.requestedPreviewHeight = height;
        return this;
    }

    public CameraHelper.Builder sizeFilter(CameraHelper.CameraSizeFilter sizeFilter) {
        this.sizeFilter = sizeFilter;
        return this;
    }

    public CameraHelper.Builder setPreviewView(CameraPreviewView previewView) {
        this.previewView = new WeakReference<>(previewView);
        return this;
    }

    public CameraHelper.Builder setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CameraHelper.Builder setCameraEventListener(CameraHelper.OnCameraEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public CameraHelper.Builder setPreviewSizeChooser(CameraHelper.PreviewSizeChooser previewSizeChooser) {
        this.previewSizeChooser = previewSizeChooser;
        return this;
    }

    public CameraHelper.Builder setPictureSizeChooser(CameraHelper.PictureSizeChooser pictureSizeChooser) {
        this.pictureSizeChooser = pictureSizeChooser;
        return this;
    }

    public CameraHelper.Builder setAutofocusEvents(CameraHelper.OnAutofocusEvent autofocusEvents) {
        this.autofocusEvents = autofocusEvents;
        return this;
    }

    public CameraHelper.Builder setFocusModes(String... modes) {
        this.focusModes = modes;
        return this;
    }

    public CameraHelper.Builder setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
        return this;
    }

    /**
     * Box size in view pixels used for touch focus.
     */
    public CameraHelper.Builder setTouchFocus(boolean touchFocus, int focusWidth, int focusHeight) {
        this.touchFocusEnabled = touchFocus;
        this.focusWidth = focusWidth;
        this.focusHeight = focusHeight;
        return this;
    }

    public CameraHelper.Builder setRecordingHint(boolean recordingHint) {
        this.recordingHint = recordingHint;
        return this;
    }

    public CameraHelper build() {
        // An explicit preview size chooser takes precedence over previewSize.
        if (previewSizeChooser == null && requestedPreviewWidth > 0 && requestedPreviewHeight > 0) {
            previewSizeChooser = new CameraHelper.RequestedPreviewSizeChooser(squarePreview, requestedPreviewWidth, requestedPreviewHeight, sizeFilter);
        }
        if (this.previewView != null) {
            return new CameraHelper(this);
        }
        // Without setPreviewView nothing is built.
        throw new IllegalStateException("CameraPreviewView must be set!");
    }
}

/**
 * Handles touches on the preview and autofocus results: touch focus sets focus and metering areas
 * at the touch point, results go to the strategy or the built-in handling, and a focus area reset
 * is posted after each reported result.
 */
static class CameraHelperAutofocusListener implements Camera.AutoFocusCallback, CameraPreviewView.OnTouchEventListener {
    private int failedAttempts;
    /**
     * Posted after each reported result and removed whenever a new touch arrives, so the area
     * resets only once touches stop.
     */
    private Runnable resetRunnable;
    private CameraPreviewView.OnTouchEventListener touchListener;
    /**
     * Held until the next focus result, then cleared so it fires once.
     */
    private CameraHelper.OnOneShotAutofocusCallback oneShotCallback;
    final CameraHelper helper;

    CameraHelperAutofocusListener(CameraHelper helper) {
        this.helper = helper;
        this.failedAttempts = 0;
        this.resetRunnable = new CameraHelperFocusAreaReset(this);
    }

    public void setTouchListener(CameraPreviewView.OnTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Returns false while not previewing, so the event is not consumed; when focus is enabled and
     * supported it returns true and the builder's touch listener never sees the event.
     */
    @Override
    public boolean onActionDown(MotionEvent event) {
        if (!this.helper.previewing) {
            return false;
        }
        boolean customBehaviour = false;
        boolean touchFocus = this.helper.focusEnabled && this.helper.isAutoFocusSupported();
        if (touchFocus && this.helper.touchFocusEnabled && this.helper.supportsFocusAreas() && this.helper.autofocusEvents != null) {
            // A new touch cancels a pending reset from the previous result.
            ThreadUtil.getMainHandler().removeCallbacks(this.resetRunnable);
            this.helper.autofocusEvents.onTouchFocus((int) event.getX(), (int) event.getY());
        }
        customBehaviour |= touchFocus;
        return customBehaviour || (this.touchListener != null && this.touchListener.onActionDown(event));
    }

    @Override
    public boolean onActionMove(MotionEvent event) {
        if (!this.helper.previewing) {
            return false;
        }
        boolean customBehaviour = false;
        boolean touchFocus = this.helper.focusEnabled && this.helper.isAutoFocusSupported();
        if (touchFocus && this.helper.touchFocusEnabled && this.helper.supportsFocusAreas() && this.helper.autofocusEvents != null) {
            this.helper.autofocusEvents.onTouchFocus((int) event.getX(), (int) event.getY());
        }
        customBehaviour |= touchFocus;
        return customBehaviour || (this.touchListener != null && this.touchListener.onActionMove(event));
    }

    @Override
    public boolean onActionUp(MotionEvent event) {
        if (!this.helper.previewing) {
            return false;
        }
        boolean customBehaviour = false;
        boolean touchFocus = this.helper.focusEnabled && this.helper.isAutoFocusSupported();
        if (touchFocus) {
            // Cancels any focus run in progress before moving the focus area.
            this.helper.camera.cancelAutoFocus();
            ThreadUtil.getMainHandler().removeCallbacks(this.resetRunnable);
            if (this.helper.touchFocusEnabled && this.helper.supportsFocusAreas() && this.helper.previewView.get() != null) {
                CameraPreviewView previewView = this.helper.previewView.get();
                int surfaceWidth = previewView.getRenderWidth();
                int surfaceHeight = previewView.getRenderHeight();
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                Rect touchRect = new Rect();
                // With a 200x200 box at scale 1.0 and a touch at (50,1900) on a 1080x1920 surface,
                // left clamps from -50 to 0 and top from 1800 to 1720, giving (0,1720)-(200,1920)
                // before mapping to driver coordinates.
                computeFocusRect(this.helper.focusMatrix, this.helper.focusWidth, this.helper.focusHeight, 1.0f, touchX, touchY, surfaceWidth, surfaceHeight, touchRect);
                Rect meteringRect = new Rect();
                // Metering uses the same center with a box 1.25 times larger, 250x250 for a
                // 200x200 focus box.
                computeFocusRect(this.helper.focusMatrix, this.helper.focusWidth, this.helper.focusHeight, 1.25f, touchX, touchY, surfaceWidth, surfaceHeight, meteringRect);
                List<Camera.Area> list = new ArrayList<>(1);
                list.add(new Camera.Area(touchRect, 1));
                // The mode and areas stay in the shared parameters until release, so later
                // setParameters calls keep sending them.
                this.helper.parameters.setFocusMode("auto");
                this.helper.parameters.setFocusAreas(list);
                if (this.helper.parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<>(1);
                    meteringAreas.add(new Camera.Area(meteringRect, 1));
                    this.helper.parameters.setMeteringAreas(meteringAreas);
                }
                try {
                    this.helper.camera.setParameters(this.helper.parameters);
                } catch (Throwable ex) {
                    ErrorReporting.report("Failed to set focus area", ex);
                    Ln.e(ex);
                    // The areas are dropped from the cached parameters so later setParameters
                    // calls do not send them again; the focus mode stays auto.
                    this.helper.parameters.setFocusAreas(null);
                    this.helper.parameters.setMeteringAreas(null);
                }
            }
            // Focus runs even without focus areas, for example when touch focus is off.
            focusOnce(null);
        }
        customBehaviour |= touchFocus;
        return customBehaviour || (this.touchListener != null && this.touchListener.onActionUp(event));
    }

    /**
     * Cancels, then starts an autofocus run; if either throws, for example with no camera, the
     * failure is reported at once through onAutoFocus, so a waiting one-shot callback still fires.
     */
    public void focusOnce(CameraHelper.OnOneShotAutofocusCallback callback) {
        this.oneShotCallback = callback;
        try {
            this.helper.camera.cancelAutoFocus();
            this.helper.camera.autoFocus(this);
            if (this.helper.autofocusEvents != null) {
                this.helper.autofocusEvents.onFocusStarted();
            }
        } catch (Throwable th) {
            onAutoFocus(false, this.helper.camera);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // A strategy takes over result handling; the events listener and the one-shot callback are
        // still told below.
        if (this.helper.autofocusStrategy != null) {
            this.helper.autofocusStrategy.getAutoFocusCallback().onAutoFocus(success, camera);
        } else {
            if (!success && this.failedAttempts++ < 0) {
                ThreadUtil.runDelayed(new CameraHelperAutofocusRetry(this, camera), 250);
                return;
            }
            // Resets the failure count after each handled result.
            this.failedAttempts = 0;
        }
        if (this.helper.autofocusEvents != null) {
            this.helper.autofocusEvents.onFocusResult(success);
            // Posted on each result, it only runs after resetFocusDelay with no new touch.
            ThreadUtil.getMainHandler().postDelayed(this.resetRunnable, this.helper.resetFocusDelay);
        }
        if (this.oneShotCallback != null) {
            this.oneShotCallback.onOneShotFocusResult(success);
            this.oneShotCallback = null;
        }
    }

    /**
     * Centers a box of the scaled focus size on the touch, keeps it inside the surface, then maps
     * it through the inverted matrix into driver coordinates. When the box is wider than the
     * surface, the negative upper bound wins in clamp.
     */
    private void computeFocusRect(Matrix matrix, int focusWidth, int focusHeight, float scale, int x, int y, int surfaceWidth, int surfaceHeight, Rect touchRect) {
        int w = (int) (((float) focusWidth) * scale);
        int h = (int) (((float) focusHeight) * scale);
        int left = CameraHelper.clamp(x - (w / 2), 0, surfaceWidth - w);
        int top = CameraHelper.clamp(y - (h / 2), 0, surfaceHeight - h);
        RectF finalRectF = new RectF((float) left, (float) top, (float) (w + left), (float) (h + top));
        matrix.mapRect(finalRectF);
        toRect(finalRectF, touchRect);
    }

    /**
     * Rounds each edge separately to the nearest integer.
     */
    private void toRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }
}

/**
 * Callbacks for focus feedback: the touch position, the start, the result, and the reset posted
 * after resetFocusDelay.
 */
public interface OnAutofocusEvent {
    void onFocusAreaReset();

    void onFocusResult(boolean success);

    void onFocusStarted();

    /**
     * View pixel coordinates of the touch, sent on down and move when touch focus applies.
     */
    void onTouchFocus(int x, int y);
}

/**
 * Told once per open task: opened after configuration succeeds, or failed after the attempt fails.
 */
public interface OnCameraEventListener {
    void onCameraOpenFailed();

    void onCameraOpened();
}

public interface OnOneShotAutofocusCallback {
    void onOneShotFocusResult(boolean success);
}

/**
 * Gets the supported picture sizes, the display orientation and the chosen preview size.
 */
public interface PictureSizeChooser {
    Camera.Size choosePictureSize(List<Camera.Size> sizeList, int orientation, int previewWidth, int previewHeight);
}

/**
 * Shares one preview buffer among the frame callbacks and hands it back to the camera when its
 * pending count reaches zero.
 */
public static class PreviewBufferWrapper {
    private final byte[] data;
    private int pendingCount;
    final CameraHelper helper;

    /**
     * counter is the number of releases expected before the buffer goes back.
     */
    public PreviewBufferWrapper(CameraHelper helper, byte[] data, int counter) {
        this.helper = helper;
        this.pendingCount = 0;
        this.data = data;
        this.pendingCount = counter;
    }

    public synchronized byte[] getBuffer() {
        return getBuffer(false);
    }

    /**
     * With copy the caller gets a private array the camera cannot overwrite; without it the caller
     * shares the array that returns to the camera after the last release.
     */
    public synchronized byte[] getBuffer(boolean copy) {
        byte[] buffer;
        if (copy) {
            buffer = Arrays.copyOf(this.data, this.data.length);
        } else {
            buffer = this.data;
        }
        return buffer;
    }

    final synchronized void release() {
        this.pendingCount--;
        // With the camera released, the buffer is just dropped.
        if (this.pendingCount <= 0 && this.helper.camera != null) {
            this.helper.camera.addCallbackBuffer(this.data);
        }
    }
}

/**
 * Called for each preview frame with the shared buffer wrapper; release is package-private, and
 * onPreviewFrame calls it after each callback returns.
 */
public interface PreviewCallback {
    void onFrameAvailable(CameraHelper.PreviewBufferWrapper bufferWrapper, Camera camera, int previewWidth, int previewHeight, long frameTime, long frameIndex);
}

/**
 * Gets the supported preview sizes, the display orientation and the view's render size; a null
 * result makes configureCamera throw.
 */
public interface PreviewSizeChooser {
    Camera.Size choosePreviewSize(List<Camera.Size> sizeList, int orientation, int viewWidth, int viewHeight);
}

/**
 * Sets up the recording (maximum duration, video size, frame rate, bit rate) on a MediaRecorder.
 */
public interface MediaRecorderConfigurator {
    /**
     * The helper passes a RecorderSettings here, which only captures the values set.
     */
    void beforeMediaRecorderPrepare(android.media.MediaRecorder mediaRecorder);
}

/**
 * Told why a recording ended.
 */
public interface MediaRecorderCompletionListener {
    /**
     * Stopped through stopRecording.
     */
    int STOPPED = 0;
    /**
     * The recording reached its maximum duration.
     */
    int MAX_DURATION_REACHED = android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED;

    /**
     * stopReason is STOPPED or MAX_DURATION_REACHED; the helper calls this on the main thread.
     */
    void onMediaRecorderCompletion(int stopReason);
}

/**
 * Registers a listener for the frames the recording renderer sees.
 */
public interface FrameListenerRegistrar {
    /**
     * Called once from the constructor with the recording monitor.
     */
    void registerFrameListener(CameraHelper.PreviewCallback frameListener);
}

/**
 * Which camera sizes may be used.
 */
public interface CameraSizeFilter {
    /**
     * Consulted only by RequestedPreviewSizeChooser.
     */
    boolean isAcceptable(Camera.Size size);
}

/**
 * Both callbacks come from shoot, onBeforePhotoTaken first.
 */
public interface PhotoSnapshotListener {
    /**
     * Called on the main thread; the bitmap is null when the picture could not be decoded.
     */
    void onPhotoTaken(android.graphics.Bitmap bitmap);

    /**
     * Called just before the shutter.
     */
    void onBeforePhotoTaken();
}

/**
 * Reads what a MediaRecorderConfigurator sets without preparing a real recorder: the recording
 * itself goes through the GL renderer, only the settings are kept.
 */
static class RecorderSettings extends android.media.MediaRecorder {
    /**
     * Only these four setters are captured; other calls reach the real recorder, which is released
     * right after.
     */
    int maxDuration;
    int videoWidth;
    int videoHeight;
    int frameRate;
    int bitRate;

    /**
     * The recorder is released in finally even if the configurator throws; the captured fields
     * stay readable afterwards.
     */
    static CameraHelper.RecorderSettings read(CameraHelper.MediaRecorderConfigurator configurator) {
        CameraHelper.RecorderSettings settings = new CameraHelper.RecorderSettings();
        try {
            configurator.beforeMediaRecorderPrepare(settings);
        } finally {
            settings.release();
        }
        return settings;
    }

    @Override
    public void setMaxDuration(int maxDurationMs) {
        // Does not call super, so the real recorder never receives the value.
        this.maxDuration = maxDurationMs;
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    public void setVideoFrameRate(int rate) {
        this.frameRate = rate;
    }

    @Override
    public void setVideoEncodingBitRate(int bitRate) {
        this.bitRate = bitRate;
    }
}

/**
 * Watches the frames of a running recording and reports, once, when it reaches the maximum
 * duration.
 */
static class RecordingMonitor implements CameraHelper.PreviewCallback {
    final CameraHelper helper;
    /**
     * frameTime is wall-clock milliseconds, so 0 serves as the unset mark.
     */
    long recordingStartedAt = 0;
    /**
     * Allows one notification per recording; cleared when recording stops.
     */
    boolean capReported = false;

    RecordingMonitor(CameraHelper helper) {
        this.helper = helper;
    }

    /**
     * With maxRecordingDuration 15000, the first recording frame at time T starts the clock, and
     * the first frame at T+15000 or later notifies once. The monitor only reports; it does not
     * stop the renderer.
     */
    @Override
    public void onFrameAvailable(CameraHelper.PreviewBufferWrapper bufferWrapper, Camera camera, int previewWidth, int previewHeight, long frameTime, long frameIndex) {
        // Any frame while nothing records rearms the monitor for the next recording.
        if (!helper.isRecording()) {
            recordingStartedAt = 0;
            capReported = false;
            return;
        }
        if (recordingStartedAt == 0) {
            recordingStartedAt = frameTime;
        } else if (helper.maxRecordingDuration > 0 && !capReported
                && frameTime - recordingStartedAt >= helper.maxRecordingDuration) {
            capReported = true;
            helper.notifyRecordingCompletion(CameraHelper.MediaRecorderCompletionListener.MAX_DURATION_REACHED);
        }
    }
}

/**
 * Picks, among the sizes the filter accepts, the one closest in area to the requested size,
 * square sizes first when asked for.
 */
static class RequestedPreviewSizeChooser implements CameraHelper.PreviewSizeChooser {
    final boolean square;
    final int width;
    final int height;
    final CameraHelper.CameraSizeFilter filter;

    RequestedPreviewSizeChooser(boolean square, int width, int height, CameraHelper.CameraSizeFilter filter) {
        this.square = square;
        this.width = width;
        this.height = height;
        this.filter = filter;
    }

    /**
     * Asking for a square 720x720 (area 518400): 800x600 is closer by 38400 but not square, so
     * 480x480 wins at a delta of 288000; without square, 800x600 wins. Sizes the filter rejects
     * are skipped.
     */
    @Override
    public Camera.Size choosePreviewSize(List<Camera.Size> sizeList, int orientation, int viewWidth, int viewHeight) {
        if (sizeList == null || sizeList.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        long bestDelta = Long.MAX_VALUE;
        int bestRank = Integer.MAX_VALUE;
        for (Camera.Size size : sizeList) {
            if (filter != null && !filter.isAcceptable(size)) {
                continue;
            }
            // rank 0 before rank 1: a square size wins over a closer non-square one when asked
            int rank = square && size.width != size.height ? 1 : 0;
            // Areas are computed in long so large sizes cannot overflow int.
            long delta = Math.abs((long) size.width * size.height - (long) width * height);
            if (rank < bestRank || (rank == bestRank && delta < bestDelta)) {
                best = size;
                bestDelta = delta;
                bestRank = rank;
            }
        }
        // Falls back to the first listed size even when the filter rejected it.
        return best != null ? best : sizeList.get(0);
    }
}
}
