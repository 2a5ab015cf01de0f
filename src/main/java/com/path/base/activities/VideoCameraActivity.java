/*
 * Runs a full-screen square camera screen that takes a photo on a tap, records video while the
 * shutter is held, or imports a photo or video from the gallery, then shows the result for the
 * user to accept or discard. What the screen shows is decided by initializeFromState, which reads
 * the static CameraHelper.getSavedState() object; most import, recording and result paths end by
 * posting that method again so the next run picks the right branch. The AtomicBoolean busy gates
 * captures, recordings, imports and key presses, and each background CameraTask gives it back when
 * it ends. setViewMode switches which controls are visible for the current mode. The live preview
 * is drawn by a GL renderer that also applies the chosen filter and records video.
 */
package com.path.base.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import com.path.R;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.PathSharedPreferences;
import com.path.base.UserSession;
import com.path.base.activities.camera.CameraListener;
import com.path.base.activities.camera.CameraSavedState;
import com.path.base.activities.camera.MediaSourceType;
import com.path.base.activities.camera.OrientationDetector;
import com.path.base.controllers.StickerController;
import com.path.base.events.purchase.DeletedPurchaseEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.BaseJobManagerImpl;
import com.path.base.util.AnalyticsReporter;
import com.path.base.tasks.BackgroundTask;
import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.BitmapWithRotation;
import com.path.base.util.ImageUtils;
import com.path.base.util.CameraController;
import com.path.base.util.CameraController.MediaPickerListener;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.TimeUtil;
import com.path.base.util.ThreadUtil;
import com.path.base.util.camera.CameraHelper;
import com.path.base.util.camera.CameraHelper.MediaRecorderCompletionListener;
import com.path.base.util.camera.CameraPreviewView;
import com.path.base.util.camera.gl.renderer.CameraGLRenderer;
import com.path.base.util.camera.gl.CaptureCallback;
import com.path.base.util.camera.gl.renderer.PathCameraRenderer;
import com.path.base.views.camera.CameraStickersOverlayView;
import com.path.base.views.camera.CropView2;
import com.path.base.views.camera.TickerView;
import com.path.views.widget.RotateableButton;
import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.DefaultRenderFilter;
import com.path.base.dialog.ToastHelper;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.di.library.annotations.InjectView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is handed to its OrientationDetector in setupOrientation, and rotation updates
 * arrive through the overridden onRotationChanged below.
 */
public class VideoCameraActivity extends BaseActivity implements CameraListener {
    /**
     * Preference key for the name of the last chosen filter. The key is removed when the default
     * filter or no filter is chosen, so onCreate then has nothing to restore.
     */
    private static final String LAST_SELECTED_FILTER_NAME = "LAST_SELECTED_FILTER_NAME";
    /**
     * Full wake lock that also turns the screen on. It is acquired in onResume and released in
     * onPause, so it is held only while the screen is in front.
     */
    private PowerManager.WakeLock wakeLock;
    PathCameraRenderer cameraRenderer;
    CameraHelper cameraHelper;
    final long focusDelay = TimeUnit.MILLISECONDS.toMillis(200L);
    OrientationDetector orientationDetector;
    private PathSharedPreferences prefs;

    private final long tickMillis = 1000L;

    /**
     * Recording cap in milliseconds. It is the MediaRecorder max duration and also the countdown's
     * length and the progress bar's maximum, so the bar is full exactly when the recorder stops at
     * 30000 ms.
     */
    private final int maxRecordMillis = 30000;
    /**
     * Created on the first VIDEO_CAPTURE and restarted for each later recording; stopRecording
     * cancels it.
     */
    private CountDownTimer recordTimer;

    /**
     * Last rotation reported by the orientation detector, forced to 0 while a photo preview is
     * shown. takePhoto copies it as the rotation of the photo it takes.
     */
    int deviceRotation;
    int captureRotation;

    /**
     * Current control layout. null means no capture or preview controls, as while a picker or
     * import runs. setViewMode does nothing when it is asked for the mode already set.
     */
    VideoCameraActivity.ViewMode viewMode;
    /**
     * Side in pixels of the square preview and of the recorded video, read from a dimension
     * resource in onCreate.
     */
    private int previewSize;

    /**
     * Cached filter instances built by loadFilters. They are rebuilt on purchase events, and
     * existing instances are reused by class.
     */
    private BaseRenderFilter[] filters;
    private CameraFilterAdapter filterPanel;

    /**
     * Three states: null until initFilterPanel builds the strip, then true or false for whether
     * the strip is shown. refreshFilters and setViewMode treat null as "no strip yet".
     */
    private Boolean filterPanelVisible = null;

    @InjectView CameraPreviewView previewView;
    @InjectView View rootView;
    @InjectView CameraStickersOverlayView stickersOverlay;
    @InjectView ViewGroup bottomContainer;

    @InjectView HorizontalScrollView filterScroll;
    @InjectView RotateableButton switchCameraButton;
    @InjectView RotateableButton backButton;
    @InjectView RotateableButton flashButton;
    @InjectView RotateableButton facingButton;
    @InjectView RotateableButton captureButton;
    @InjectView RotateableButton shutterButton;
    @InjectView View focusIndicator;
    @InjectView RotateableButton acceptButton;
    @InjectView RotateableButton discardButton;
    @InjectView ProgressBar recordProgress;
    @InjectView TickerView recordTicker;

    /**
     * Set while a capture, recording, import or load is in progress. Entry points take it with
     * compareAndSet or getAndSet, so a second request while it is set is ignored or fails.
     * CameraTask.onFinally and several runnables give it back.
     */
    AtomicBoolean busy = new AtomicBoolean(false);

    @javax.inject.Inject AnalyticsReporter analytics;
    @javax.inject.Inject BitmapMemoryCache bitmapCache;
    @javax.inject.Inject EventBus eventBus;
    @javax.inject.Inject CameraController cameraController;
    @javax.inject.Inject ManagedTempFileUtil tempFileUtil;
    @javax.inject.Inject JobManager jobManager;
    @javax.inject.Inject StickerController stickerController;

    /**
     * Holds the flash mode that was in use when recording started, so stopRecording(true) can
     * restore it after the torch was forced on. It is null when there is nothing to restore.
     */
    private String savedFilterName = null;
    /**
     * Keeps setupClickListeners from attaching its listeners twice, since initializeFromState
     * calls it on every run.
     */
    private boolean controlsBound;
    boolean resumeCapturePreview = false;
    /**
     * Set by startActivityForResult when a request code is given. The next onResume then skips
     * initializeFromState and leaves reinitialising to onActivityResult, which posts it once the
     * result is handled.
     */
    private boolean resumedFromResult = false;

    CameraHelper.PreviewCallback previewCallback = new VideoCameraPreviewCallback(this);
    /**
     * Passed to drawBitmapFrame so the preview can report when a shown photo has been laid out.
     */
    CaptureCallback captureCallback = new VideoCameraCaptureCallback(this);

    boolean paused = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_to_camera_view);
        getUtilHelper().setColor(getResources().getColor(R.color.action_bar_bg_swipe));

        // The saved state comes from a static accessor, so it can still hold values from an
        // earlier session. It is cleared here before readIntentState fills it with this launch's
        // options.
        CameraHelper.getSavedState().reset();
        controlsBound = false;
        bitmapCache.clear();
        prefs = new PathSharedPreferences(this, "camera_pref");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen bright while held, and ACQUIRE_CAUSES_WAKEUP turns the
        // screen on at the moment the lock is acquired.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "VideoCameraActivity");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This one renderer receives camera frames, draws them into the preview view, holds the
        // selected filter and carries the recording settings set later in initializeFromState.
        cameraRenderer = new PathCameraRenderer();

        previewView.setRenderer(cameraRenderer);

        previewSize = getResources().getDimensionPixelSize(R.dimen.video_camera_preview_size);
        Intent intent = getIntent();
        // A missing intent or a missing extra both mean the back camera is used.
        boolean preferFrontCamera = intent != null ? intent.getBooleanExtra("prefer_front_camera", false) : false;

        // Must run after the reset above, since it writes this launch's options into the freshly
        // cleared saved state.
        readIntentState();

        // Builds the camera session: only square preview sizes, a square preview of previewSize,
        // continuous-video focus with auto as the other mode, a recording hint, and recorder
        // settings applied just before the MediaRecorder is prepared.
        cameraHelper = CameraHelper.builder()
                .setCameraId(preferFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)
                .setPreviewView(previewView)
                .mediaRecorderConfigurator(new CameraHelper.MediaRecorderConfigurator() {
                    @Override
                    public void beforeMediaRecorderPrepare(MediaRecorder mediaRecorder) {
                        // Same cap as the on-screen countdown; when it is reached the completion
                        // listener below ends the recording.
                        mediaRecorder.setMaxDuration(maxRecordMillis);
                        mediaRecorder.setVideoSize(previewSize, previewSize);
                        mediaRecorder.setVideoFrameRate(24);
                        // Bit rate scales with frame area at 5 bits per pixel per second; for
                        // example a 480 px side gives 5 × 480 × 480 = 1,152,000 bits per second.
                        mediaRecorder.setVideoEncodingBitRate(5 * previewSize * previewSize);
                    }
                })
                .mediaRecorderCompletionListener(new CameraHelper.MediaRecorderCompletionListener() {
                    @Override
                    public void onMediaRecorderCompletion(int stopReason) {
                        // Reaching the 30 s cap is handled like releasing the shutter: the flash
                        // mode is restored and the encoding task runs. Other stop reasons are not
                        // acted on here.
                        if(stopReason == MediaRecorderCompletionListener.MAX_DURATION_REACHED) {
                            stopRecording(true);
                        }
                    }
                })
                .setRecordingHint(true)
                .previewSize(true, previewSize, previewSize)
                .setFocusModes("continuous-video", "auto")
                .sizeFilter(new CameraHelper.CameraSizeFilter() {
                    @Override
                    public boolean isAcceptable(Camera.Size size) {
                        // Only square sizes are accepted because preview and video are square; for
                        // example 720×720 passes and 1280×720 does not.
                        return size.width == size.height;
                    }
                })
                .frameListenerRegistrar(new CameraHelper.FrameListenerRegistrar() {
                    @Override
                    public void registerFrameListener(CameraHelper.PreviewCallback frameListener) {
                        // Frame listeners are attached to the renderer, which is where camera
                        // frames arrive.
                        cameraRenderer.addFrameListener(frameListener);
                    }
                })
                .build();
        // The renderer is also registered as a preview callback of the helper, so it receives the
        // camera's frames.
        cameraHelper.addPreviewCallbacks(cameraRenderer);

        setupOrientation();

        // The last filter is restored only on a fresh start. It is matched by name against the
        // current list; when no name matches, the renderer keeps the filter it already has.
        if (savedInstanceState == null) {
            String lastFilterName = getLastFilterName();
            if (StringUtils.isNotBlank(lastFilterName)) {
                for (BaseRenderFilter filterType : getFilters(false)) {
                    if (filterType.getName().equals(lastFilterName)) {
                        cameraRenderer.setFilter(filterType);
                        break;
                    }
                }
            }
        }

        analytics.track(AnalyticsReporter.Event.CaptureVisited, "new_opengl_framework", Integer.valueOf(1));
        // Registers for both purchase events; each reaches refreshFilters through the
        // onEventMainThread handlers below.
        eventBus.register(this, DeletedPurchaseEvent.class, new Class[]{NewPurchaseEvent.class});

        // The hold-to-record hint is shown only when the renderer can record video.
        if (cameraRenderer.supportsVideoRecording()) {
            cameraController.showRecordingHint(shutterButton);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the orientation callbacks enabled in setupOrientation before the activity is torn
        // down.
        orientationDetector.disable();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The job manager runs only while the screen is started; start and stop are called on
        // BaseJobManagerImpl, hence the cast here and in onStop.
        super.onStart();
        ((BaseJobManagerImpl)jobManager).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseJobManagerImpl)jobManager).stop();
        // Video playback is released once the screen is no longer visible; the next
        // initializeFromState starts it again.
        pausePreview();
    }

    /**
     * Copies the launch options into the saved state. Missing boolean extras read as false and
     * missing URIs as null.
     */
    private void readIntentState() {
        Intent intent = getIntent();
        if (intent != null) {
            CameraSavedState state = CameraHelper.getSavedState();
            state.setVideoEnabled(intent.getBooleanExtra("enable_video", false));
            state.setInitialPhotoUri((Uri)intent.getParcelableExtra("initial_photo_uri"));
            state.setInitialVideoUri((Uri)intent.getParcelableExtra("initial_video_uri"));
            state.setGalleryOnly(intent.getBooleanExtra("gallery_only", false));
        }
    }

    /**
     * Defers initializeFromState to a later main-thread message, so the caller (a task result, an
     * activity result or a load callback) returns first and the method always runs on the main
     * thread.
     */
    final void postInitialize() {
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                initializeFromState();
            }
        });
    }

    /**
     * Chooses what the screen shows, checking the saved state in this order: a chosen photo file,
     * a photo taken in memory or as bytes, an initial photo URI to import, a recorded or imported
     * video, an initial video URI, gallery-only mode, and finally the live camera. An import ends
     * in postInitialize, so the next run takes an earlier branch; for example an initial photo URI
     * is copied into a chosen file and the following run shows it as a photo preview.
     */
    final void initializeFromState() {
        CameraSavedState state = CameraHelper.getSavedState();

        // Skipped while a picker or crop screen is open; onActivityResult clears the flag and
        // posts a new run.
        if (state.isWaitingForResult()) {
            Logger.warn("cannot initialize, waiting for activity result");
        } else {
            // Recording starts out off and is turned back on only in the live-camera branch.
            cameraRenderer.setRecording(false);

            if (state.getChosenFile() != null) {
                setViewMode(VideoCameraActivity.ViewMode.PHOTO_PREVIEW);
                // Stops the camera and loads the chosen file into the preview. The runnable
                // switches the preview to still input and releases busy once the bitmap has been
                // drawn.
                stopCameraThen(new Runnable() {
                    @Override
                    public void run() {
                        previewView.setIsInputFromCamera(false);
                        busy.set(false);
                    }
                });
            } else if (state.hasRawBytes() || state.getPhotoBitmap() != null) {
                setViewMode(VideoCameraActivity.ViewMode.PHOTO_PREVIEW);
                // Draws the photo just taken; the runnable runs after it is drawn, or at once if
                // busy was already set.
                confirmThen(new Runnable() {
                    @Override
                    public void run() {
                        previewView.setIsInputFromCamera(false);
                        busy.set(false);
                    }
                });
            } else if (state.getInitialPhotoUri() != null) {
                // No controls while the URI is imported; failure ends the screen with the 500
                // result used for every failed exit here.
                setViewMode(null);
                loadPhotoFromUri(state.getInitialPhotoUri(), new MediaLoadCallback() {
                    @Override
                    public void onSuccess() {
                        postInitialize();
                    }

                    @Override
                    public void onFailure(String message) {
                        setResult(500);
                        finish();
                    }
                });
            } else if(state.getVideoFile() != null && state.getVideoFile().length() > 1024L) {
                setViewMode(VideoCameraActivity.ViewMode.VIDEO_PREVIEW);
                startVideoPlayback();
            } else if(state.getInitialVideoUri() != null) {
                loadVideoFromUri(state.getInitialVideoUri(), new MediaLoadCallback() {
                    @Override
                    public void onSuccess() {
                        postInitialize();
                    }

                    @Override
                    public void onFailure(String message) {
                        setResult(500);
                        finish();
                    }
                });
            } else if (state.isGalleryOnly()) {
                // In gallery-only mode the picker opens straight away; if busy stops that from
                // happening, the screen closes with the failure result.
                if(!discardPhotoIfNeeded()) {
                    setResult(500);
                    finish();
                }
            } else {
                // Live camera: recording is armed only when the launch asked for video.
                cameraRenderer.setRecording(state.isVideoEnabled());

                if (state.isVideoEnabled()) {
                    try {
                        // temp file is kept for 24 hours
                        state.setVideoFile(tempFileUtil.createTempFileOfType("webm", 86400000).getFile());
                        cameraRenderer.setOutputFile(state.getVideoFile());
                        cameraRenderer.setRecordingSource(CameraGLRenderer.VideoRecordingSource.CAMERA);
                        cameraRenderer.setAspectRatio(CameraGLRenderer.VideoAspectRatio.FROM_SOURCE);
                    } catch (Throwable t) {
                        // Without a file to record into, video is turned off and the screen works
                        // as a photo camera.
                        ErrorReporting.report("Couldn't create temp file for recording", t);
                        state.setVideoEnabled(false);
                        cameraRenderer.setRecording(false);
                    }
                }

                // The preview goes back to taking camera frames after it may have been showing a
                // still.
                previewView.setIsInputFromCamera(true);
                setViewMode(VideoCameraActivity.ViewMode.PHOTO);
                startCamera();
            }

            // Runs after every branch, but controlsBound makes the binding happen only once per
            // activity.
            setupClickListeners();
        }
    }

    /**
     * Plays the saved video file in a loop: it starts once prepared and seeks back to 0 on
     * completion. A playback error, or an exception while preparing, shows a message and goes
     * through discardAndExit.
     */
    private void startVideoPlayback() {
        try {
            previewView.playVideo(CameraHelper.getSavedState().getVideoFile(), new PlaybackPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            }, new PlaybackErrorListener() {
                @Override
                public void onError(String errorMessage) {
                    ToastHelper.showText(errorMessage);
                    discardAndExit();
                }
            }, new PlaybackCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            if(Environment.isDebug()) e.printStackTrace();
            ErrorReporting.report("Exception while preparing video playback", e);
            ToastHelper.showText(getString(R.string.camera_error_playback));
            discardAndExit();
        }
    }

    /**
     * Releases the preview's media player; called from onStop and before a discard.
     */
    final void pausePreview() {
        if (previewView != null) {
            previewView.releasePlayer();
        }
    }

    /**
     * Media that came from outside the camera (gallery-only mode or an initial URI) ends the
     * screen with the failure result. Media captured here is dropped by resetting the saved state
     * and posting a fresh initializeFromState.
     */
    final void discardAndExit() {
        CameraSavedState state = CameraHelper.getSavedState();
        if ((state.isGalleryOnly() || state.getInitialPhotoUri() != null || state.getInitialVideoUri() != null)) {
            setResult(500);
            finish();
        } else {
            pausePreview();
            state.reset();
            postInitialize();
        }
    }

    /**
     * Null-guarded so it can be called before or without a camera helper.
     */
    final void stopCamera() {
        if (cameraHelper != null) {
            cameraHelper.stopPreview();
        }
    }

    /**
     * A missing helper throws in debug builds and is only logged otherwise, so release builds keep
     * running without a preview.
     */
    private void startCamera() {
        if (cameraHelper == null) {
            String errorString = "CameraHelper null?? :/";
            if (Environment.isDebug()) {
                throw new RuntimeException(errorString);
            } else {
                Logger.error(errorString);
            }
        } else {
            cameraHelper.startPreview();
        }
    }

    /**
     * Keeps sizes whose pixel count lies strictly between minPixels and maxPixels and whose
     * width-to-height ratio matches that of a size in the list, compared by cross-multiplying; for
     * example 640×480 and 320×240 match since 640 × 240 = 320 × 480. If none pass, it retries once
     * with the range opened to 0 and Integer.MAX_VALUE, and returns the input list if that also
     * finds nothing.
     */
    private List<Camera.Size> filterSizes(List<Camera.Size> sizes, int minPixels, int maxPixels) {
        List<Camera.Size> resultSizes = new LinkedList<Camera.Size>();
        for (Camera.Size size : sizes) {
            if (minPixels < size.width * size.height && maxPixels > size.width * size.height) {
                for (Camera.Size nsize : sizes) {
                    if (size.width * nsize.height == nsize.width * size.height) {
                        resultSizes.add(size);
                        break;
                    }
                }
            }
        }

        if (resultSizes.size() > 0) {
            return resultSizes;
        } else {
            if (minPixels != 0 || maxPixels != Integer.MAX_VALUE) {
                return filterSizes(sizes, 0, Integer.MAX_VALUE);
            }
        }
        return sizes;
    }

    /**
     * Returns the size whose aspect ratio is closest to the requested one, within requestedDelta,
     * with ties going to the size closest in area. The requested ratio is divided by the size's
     * long-to-short ratio; for example 4:3 requested against 1280×720 gives 1.333 / 1.778 = 0.75,
     * a delta of 0.25. Sizes whose longer side is below minLongerSide are skipped.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes, int requestedWidth, int requestedHeight, float requestedDelta, Integer minLongerSide) {
        if (sizes == null) {
            return null;
        }

        Camera.Size res = null;

        double requestedRatio = ((double) requestedWidth) / requestedHeight;

        double retDelta = Double.MAX_VALUE;
        long retAreaDelta = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {

            if (minLongerSide != null && (size.width > size.height ? size.width : size.height) < minLongerSide) {
                continue;
            }

            double ratio = requestedRatio / (size.width > size.height ? ((double) size.width) / size.height : ((double) size.height) / size.width);
            double delta = ratio > 1 ? ratio - 1 : 1 - ratio;

            if (delta < requestedDelta) {
                long areaDelta = Math.abs(requestedWidth * requestedHeight - size.height * size.width);
                if (delta < retDelta || (delta == retDelta && areaDelta < retAreaDelta)) {
                    res = size;
                    retDelta = delta;
                    retAreaDelta = areaDelta;
                }
            }
        }

        // Nothing matched: the minimum side is dropped first at the same tolerance, then each
        // further call doubles the tolerance, for example 0.05, then 0.1, then 0.2.
        if (res == null) {
            if (minLongerSide == null) {
                return chooseSize(sizes, requestedWidth, requestedHeight, requestedDelta * 2, null);
            } else {
                return chooseSize(sizes, requestedWidth, requestedHeight, requestedDelta, null);
            }
        }

        return res;
    }

    /**
     * Rotation callbacks are enabled only when the device can report orientation; otherwise
     * deviceRotation stays at its initial 0.
     */
    private void setupOrientation() {
        orientationDetector = new OrientationDetector(this);

        if (orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
        } else {
            orientationDetector.disable();
        }
    }

    private void setupClickListeners() {
        if (!controlsBound) {
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // switchCameraButton toggles the filter strip; passing null means flip the
                    // current visibility.
                    setFilterPanelVisible(null);
                }
            });
            // Widens the back button's touch area by 20 dp on every side, for example 40 px at
            // density 2.0. It is deferred with post so the button's hit rect is read after the
            // view hierarchy has been laid out.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    Rect current = new Rect();
                    backButton.getHitRect(current);
                    int extra = (int) (getResources().getDisplayMetrics().density * 20);
                    current.left -= extra;
                    current.top -= extra;
                    current.right += extra;
                    current.bottom += extra;
                    rootView.setTouchDelegate(new TouchDelegate(current, backButton));
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discardAndExit();
                }
            });

            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    capturePressed();
                }
            });
            // Tells a tap from a hold: pressing arms a 400 ms timer, and if the finger is still
            // down when it fires, recording starts. Releasing, or sliding off the button, stops a
            // recording if one started, or else counts as a tap.
            shutterButton.setOnTouchListener(new View.OnTouchListener() {
                // Set to 0 while the finger is down and the hold is still armed, to 1 once
                // recording has started, and to -1 otherwise.
                int operation = -1;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        operation = 0;
                        v.setActivated(true);
                        // The delayed runnable checks operation, so a release before 400 ms, which
                        // sets it to -1, cancels the hold without removing the posted runnable.
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (operation == 0) {
                                    operation = 1;
                                    startVideoRecording();
                                }
                            }
                        }, 400L);
                    } else if(event.getAction() == MotionEvent.ACTION_UP ||
                            (event.getAction() == MotionEvent.ACTION_MOVE &&
                                    (event.getX() < shutterButton.getPaddingLeft() ||
                                     event.getX() > shutterButton.getWidth() - shutterButton.getPaddingLeft() * 2 ||
                                     event.getY() < -5 || event.getY() > shutterButton.getHeight() + 5))) {
                        // Sliding off means x left of the left padding or past the width minus
                        // twice the left padding, or y more than 5 px above or below; for example
                        // width 200 with padding 20 accepts x from 20 to 160.
                        boolean wasOperation = operation == 1;
                        operation = -1;
                        v.setActivated(false);
                        if (wasOperation) {
                            // Releasing after a hold stops recording and encodes it. onPause
                            // passes false, which only stops the recorder.
                            stopRecording(true);
                        } else {
                            // A short press takes a photo, the same as the capture button.
                            capturePressed();
                        }
                    }
                    // Always consumes the event, so the button keeps receiving the later events of
                    // the same gesture.
                    return true;
                }
            });
            // Accept writes out the media and closes the screen with it; discard drops it or
            // leaves, through discardAndExit.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processCapturedMedia();
                }
            });
            discardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    discardAndExit();
                }
            });

            controlsBound = true;
        }
    }

    /**
     * facingButton acts as the flash toggle. It is shown only in PHOTO mode when the camera
     * supports both off and on; each tap flips between them and runs this method again to refresh
     * the icon.
     */
    final void updateFlashButton() {
        if (viewMode == VideoCameraActivity.ViewMode.PHOTO && cameraHelper.supportsFlashMode(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON)) {
            facingButton.setVisibility(View.VISIBLE);
            facingButton.setDrawable(Camera.Parameters.FLASH_MODE_OFF.equals(cameraHelper.getFlashMode()) ? R.drawable.swipe_vid_flash_off : R.drawable.swipe_vid_flash_on);
            facingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Camera.Parameters.FLASH_MODE_OFF.equals(cameraHelper.getFlashMode())) {
                        cameraHelper.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    } else {
                        cameraHelper.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }

                    updateFlashButton();
                }
            });
        } else {
            facingButton.setVisibility(View.GONE);
        }
    }

    /**
     * flashButton switches cameras. It is shown in PHOTO mode when more than one camera exists.
     * After a switch both buttons are refreshed, since the new camera may support different flash
     * modes.
     */
    final void updateFacingButton() {
        if (viewMode == VideoCameraActivity.ViewMode.PHOTO && cameraHelper.hasMultipleCameras()) {
            flashButton.setVisibility(View.VISIBLE);
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraHelper.switchCamera();
                    updateFlashButton();
                    updateFacingButton();
                }
            });
        } else {
            flashButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the release in onPause.
        wakeLock.acquire();
        paused = false;

        // When returning from a picker or crop screen, onActivityResult has already posted the
        // reinitialisation, so the flag is only consumed here.
        if (!resumedFromResult) {
            initializeFromState();
        } else {
            resumedFromResult = false;
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        wakeLock.release();
        // Stops a recording in progress; with false the recorder is stopped on a background thread
        // and no encoding task or preview follows.
        stopRecording(false);
        // Clears the pending-posts notification posted under notificationTag.
        App.getNotificationManager().cancel(notificationTag, R.string.remove_pending_posts);
    }

    public void onEventMainThread(DeletedPurchaseEvent event) {
        refreshFilters();
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        refreshFilters();
    }

    /**
     * Rebuilds the strip only when it exists. getFilters(true) reloads the list so purchases and
     * removals show up.
     */
    protected void refreshFilters() {
        if (filterPanelVisible != null) {
            filterPanel.updateFilters(getFilters(true));
        }
    }

    /**
     * Builds the strip once, hidden at first and scrolled to the renderer's current filter.
     * Choosing a filter applies it and remembers its name.
     */
    protected void initFilterPanel() {
        if (filterPanelVisible == null) {
            filterPanel = new CameraFilterAdapter(this, filterScroll, getFilters(false), cameraRenderer.getFilter(), new CameraFilterAdapter.Listener() {
                @Override
                public void onFilterSelected(BaseRenderFilter selected) {
                    cameraRenderer.setFilter(selected);
                    saveLastFilter(selected);
                }

                @Override
                public void onSelectedAgain() {
                    // tapping the filter in use again closes the strip
                    setFilterPanelVisible(false);
                }
            });
            filterPanel.scrollToSelected();
            filterPanelVisible = false;
        }
    }

    /**
     * null toggles the strip; true or false sets it. initFilterPanel runs first so
     * filterPanelVisible is non-null before it is unboxed. The != compares Boolean references,
     * which works like a value comparison for values produced by autoboxing, since true and false
     * box to the cached Boolean.TRUE and Boolean.FALSE.
     */
    protected void setFilterPanelVisible(Boolean visible) {
        initFilterPanel();
        if (visible != filterPanelVisible) {
            if (visible == null) {
                filterPanelVisible = !filterPanelVisible;
            } else {
                filterPanelVisible = visible;
            }

            filterScroll.setVisibility(filterPanelVisible ? View.VISIBLE : View.GONE);
            switchCameraButton.setSelected(filterPanelVisible);
        }
    }

    /**
     * Loads the list on first use or when forced; otherwise returns the cached array.
     */
    public BaseRenderFilter[] getFilters(boolean forceRefresh) {
        if (filters == null || forceRefresh) {
            loadFilters();
        }
        return filters;
    }

    /**
     * Builds the filter array: the built-in filters first, without the first one unless the user
     * is subscribed, then the purchased filters.
     */
    private void loadFilters() {
        List<Class> purchasedFilters = CameraController.getPurchasedFilters();
        Map<Class, BaseRenderFilter> existing = new HashMap<Class, BaseRenderFilter>();
        if (filters != null) {
            for (BaseRenderFilter cameraFilter : filters) {
                existing.put(cameraFilter.getClass(), cameraFilter);
            }
        }
        boolean isSubscribed = UserSession.getInstance().isSubscribed();
        // Slot count is purchased filters plus built-ins, less one without a subscription; for
        // example 5 built-ins and 2 purchased give 7 slots when subscribed and 6 when not.
        int kmax = purchasedFilters.size() + CameraController.builtInFilters.length - (isSubscribed ? 0 : 1);
        filters = new BaseRenderFilter[kmax];
        // without a subscription the first built-in filter is skipped
        int i = isSubscribed ? 0 : 1;
        // Built-in i goes into slot i, or slot i - 1 without a subscription; for example built-ins
        // 1 to 4 fill slots 0 to 3.
        for (; i < CameraController.builtInFilters.length; ++i) {
            Class filterClass = CameraController.builtInFilters[i];
            instantiateFilter(isSubscribed ? i : i - 1, filterClass, existing);
        }
        // After the loop i equals the built-in count, so purchased filters follow straight after;
        // with 5 built-ins and no subscription they start at slot 4.
        int k = 0;
        for (Class filterClass : purchasedFilters) {
            instantiateFilter((isSubscribed ? i : i - 1) + k, filterClass, existing);
            ++k;
        }
    }

    /**
     * Reuses the instance already held for this class, so a refresh keeps the same objects;
     * otherwise creates one through its no-argument constructor. If that fails the failure is
     * logged and the slot stays null.
     */
    private void instantiateFilter(int i, Class filterClass, Map<Class, BaseRenderFilter> existing) {
        try {
            BaseRenderFilter filterType = existing.get(filterClass);
            filters[i] = filterType != null ? filterType : (BaseRenderFilter)filterClass.newInstance();
        } catch (InstantiationException e) {
            Logger.warn(e);
        } catch (IllegalAccessException e) {
            Logger.warn(e);
        }
    }

    private String getLastFilterName() {
        return prefs.getString(LAST_SELECTED_FILTER_NAME, null);
    }

    /**
     * commit writes synchronously. A null or default filter removes the key so nothing is restored
     * at the next start.
     */
    private void saveLastFilter(BaseRenderFilter filter) {
        if (filter == null || (filter instanceof DefaultRenderFilter)) {
            prefs.edit().remove(LAST_SELECTED_FILTER_NAME).commit();
        } else {
            prefs.edit().putString(LAST_SELECTED_FILTER_NAME, filter.getName()).commit();
        }
    }

    /**
     * Places the previewSize-wide focus indicator around the given centre, with its left and top
     * clamped between 0 and the render width or height minus previewSize.
     */
    private void moveFocusIndicator(int centerX, int centerY) {
        int left = CameraHelper.clamp(centerX - (previewSize / 2), 0, previewView.getRenderWidth() - (previewSize));
        int top = CameraHelper.clamp(centerY - (previewSize / 2), 0, previewView.getRenderHeight() - (previewSize));
        FrameLayout.LayoutParams indicatorLayoutParams = (FrameLayout.LayoutParams)focusIndicator.getLayoutParams();
        indicatorLayoutParams.gravity = Gravity.NO_GRAVITY;
        indicatorLayoutParams.setMargins(left, top, 0, 0);
        focusIndicator.setLayoutParams(indicatorLayoutParams);
    }

    /**
     * While a photo preview is shown the rotation is pinned to 0. The preview rotation changes
     * only when busy is clear, so a capture or recording in progress keeps its geometry, but the
     * buttons always turn.
     */
    @Override
    public void onRotationChanged(int orientation, int rotation) {
        if (viewMode == VideoCameraActivity.ViewMode.PHOTO_PREVIEW) {
            rotation = 0;
        }

        if (!isFinishing()) {
            deviceRotation = rotation;

            if (!busy.get()) {
                updateDeviceRotation();
            }

            applyRotation(orientation, rotation);
        }
    }

    /**
     * Upright or upside-down rotations (0 or 180) force a square fit by width; sideways rotations
     * let the view choose its size.
     */
    final void updateDeviceRotation() {
        previewView.setForceResize(deviceRotation % 180 == 0 ? CameraPreviewView.ResizeType.SQUARE_WIDTH : CameraPreviewView.ResizeType.AUTO);
        previewView.setDeviceRotation(deviceRotation);
    }

    private void applyRotation(int mRotation, int rotation) {
        // Buttons turn opposite to the device so they stay upright on screen; for example a device
        // rotation of 90 gives 270.
        int smoothRotation = (360 - rotation);

        switchCameraButton.setRotation(smoothRotation);
        facingButton.setRotation(smoothRotation);
        flashButton.setRotation(smoothRotation);
        captureButton.setRotation(smoothRotation);

        shutterButton.setRotation(smoothRotation);
        acceptButton.setRotation(smoothRotation);
        discardButton.setRotation(smoothRotation);
    }

    @Override
    public void startActivityForResult(Intent intent, int req) {
        // Any request code of 0 or more marks that the next onResume follows an activity result.
        resumedFromResult = req >= 0;
        super.startActivityForResult(intent, req);
    }

    @Override
    public void onActivityResult(int req, int res, Intent intent) {
        // busy and the waiting flag are cleared before any branch, since the picker flow sets both
        // before launching. Request 1 is a photo pick, 3 a video pick and 2 a crop.
        super.onActivityResult(req, res, intent);
        busy.set(false);

        final CameraSavedState state = CameraHelper.getSavedState();
        state.setWaitingForResult(false);

        switch (req) {
            case 1:
                if (res == RESULT_OK) {
                    // A picked photo is copied in; success reinitialises to show it, failure
                    // either ends a gallery-only screen or resets back to the camera.
                    handlePickedImage(intent, new MediaLoadCallback() {
                        @Override
                        public void onSuccess() {
                            postInitialize();
                        }

                        @Override
                        public void onFailure(String message) {
                            if (state.isGalleryOnly()) {
                                state.reset();
                                setResult(500);
                                finish();
                            } else {
                                state.reset();
                                postInitialize();
                            }
                        }
                    });
                    analytics.track(AnalyticsReporter.Event.CaptureLibraryPhotoPicked);
                } else {
                    // Cancelled photo pick: a gallery-only screen ends; otherwise the state is
                    // reset and reinitialisation is posted after 250 ms.
                    if (state.isGalleryOnly()) {
                        state.reset();
                        setResult(500);
                        finish();
                    } else {
                        state.reset();
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postInitialize();
                            }
                        }, 250L);
                    }
                }
                break;
            case 3:
                if(res == RESULT_OK) {
                    // A picked video is copied in; on failure only the video part of the state is
                    // reset so the camera comes back.
                    handlePickedVideo(intent, new MediaLoadCallback() {
                        @Override
                        public void onSuccess() {
                            postInitialize();
                        }

                        @Override
                        public void onFailure(String message) {
                            if (state.isGalleryOnly()) {
                                setResult(500);
                                finish();
                            } else {
                                state.setWaitingForResult(false);
                                state.resetVideo();
                                postInitialize();
                            }
                        }
                    });
                    analytics.track(AnalyticsReporter.Event.CaptureLibraryVideoPicked);
                } else {
                    if (state.isGalleryOnly()) {
                        state.reset();
                        setResult(500);
                        finish();
                    } else {
                        state.setWaitingForResult(false);
                        state.resetVideo();
                        postInitialize();
                    }
                }
                break;
            case 2:
                Logger.debug("returned from cropping photo, result code:%d", res);
                state.setWaitingForResult(false);
                if (res == RESULT_OK) {
                    CropView2.State cropState = null;
                    if (intent != null && intent.hasExtra("crop_state")) {
                        cropState = (CropView2.State)intent.getExtras().getSerializable("crop_state");
                    }

                    // A returned crop state is applied to the saved state; without one, any crop
                    // is cleared.
                    if (cropState != null) {
                        state.applyCropState(cropState);
                    } else {
                        state.clearCrop();
                    }
                    // Either way the photo is marked ready before the screen reinitialises.
                    state.setReady(true);

                    postInitialize();
                } else {
                    postInitialize();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one capture at a time: compareAndSet takes busy, and outside PHOTO mode it is handed
     * straight back because there is nothing to capture.
     */
    final void capturePressed() {
        if (busy.compareAndSet(false, true)) {
            analytics.track(AnalyticsReporter.Event.CaptureButtonPressed);
            if (viewMode == VideoCameraActivity.ViewMode.PHOTO) {
                takePhoto();
            } else {
                busy.set(false);
            }
        }
    }

    /**
     * Refuses to start while the encoder is already running. Otherwise it takes busy, which the
     * encoding task gives back after the stop, records the rotation, crop rect and mirroring in
     * the saved state, starts the renderer's recorder and switches to VIDEO_CAPTURE, which starts
     * the countdown.
     */
    final void startVideoRecording() {
        if (cameraRenderer.isEncoderActive()) {
            ErrorReporting.report("Calling startVideo() while recording, bad bad :/");
        } else {
            busy.set(true);

            CameraSavedState state = CameraHelper.getSavedState();
            int finalRotation = previewView.getFinalRotation();

            RectF mainBounds = state.getPreviewDimensions().getRectForRotation(finalRotation);
            // Reorders the preview bounds for the final rotation: at 0 or 180 top and bottom are
            // swapped, so (0, 0.1, 1, 0.9) becomes (0, 0.9, 1, 0.1); at 90 or 270 the axes are
            // exchanged, giving (top, right, bottom, left).
            RectF previewRec = finalRotation % 180 == 0 ? new RectF(mainBounds.left, mainBounds.bottom, mainBounds.right, mainBounds.top) :
                      new RectF(mainBounds.top, mainBounds.right, mainBounds.bottom, mainBounds.left);
            state.setRotation(finalRotation);
            state.setCropRect(previewRec);
            // Front-camera recordings are marked mirrored.
            state.setMirrored(state.getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraRenderer.startRecording();

            // Flash ON is swapped for TORCH during recording because video needs the light on
            // continuously; the previous mode is kept so stopRecording(true) can put it back.
            savedFilterName = cameraHelper.getFlashMode();
            if (Camera.Parameters.FLASH_MODE_ON.equals(savedFilterName)) {
                cameraHelper.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }

            setViewMode(VideoCameraActivity.ViewMode.VIDEO_CAPTURE);
        }
    }

    /**
     * cancel=false stops the recorder on a background thread. cancel=true is sent when the shutter
     * is released or the time cap is reached: it restores the flash mode and runs encoding.
     */
    private void stopRecording(boolean cancel) {
        // Cancels the countdown so the progress bar stops where it is.
        if (recordTimer != null) {
            recordTimer.cancel();
        }

        if (!cancel) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    cameraHelper.stopRecording();
                }
            });
        } else {
            if (savedFilterName != null) {
                cameraHelper.setFlashMode(savedFilterName);
                savedFilterName = null;
            }

            new BusyTask(this, this, getString(R.string.encoding)).start();
        }
    }

    /**
     * Takes a still through the helper with auto-focus on capture. The photo lands in the saved
     * state as a bitmap, then the screen switches to a photo preview with the filter strip open
     * and busy released.
     */
    private void takePhoto() {
        if (cameraHelper == null) {
            throw new RuntimeException("CameraHelper null? :/");
        }
        cameraHelper.setAutoFocusOnCapture(true);
        cameraHelper.takePicture(new CameraHelper.PhotoSnapshotListener() {
            // Rotation at the moment of capture, copied in onBeforePhotoTaken so turning the
            // device while the picture is processed doesn't change it.
            int rotation;

            public void onPhotoTaken(Bitmap bitmap) {
                stopCamera();

                CameraSavedState state = CameraHelper.getSavedState();
                state.setPhotoBitmap(bitmap);
                state.setRotation(rotation);

                setViewMode(VideoCameraActivity.ViewMode.PHOTO_PREVIEW);
                previewView.setIsInputFromCamera(false);
                setFilterPanelVisible(true);
                busy.set(false);
            }

            public void onBeforePhotoTaken() {
                rotation = deviceRotation;
            }
        });
    }

    /**
     * Opens the media picker unless busy is set, and returns true only when it did. The camera
     * stops, the controls hide, and the waiting flag makes initializeFromState skip runs until
     * onActivityResult. With video enabled the picker also offers request 3 for videos next to
     * request 1 for photos.
     */
    final boolean discardPhotoIfNeeded() {
        boolean cancelled;
        if (busy.get()) {
            cancelled = false;
        } else {
            busy.set(true);

            stopCamera();

            setViewMode(null);

            CameraSavedState state = CameraHelper.getSavedState();
            state.setWaitingForResult(true);

            if(!CameraHelper.getSavedState().isVideoEnabled()) {
                cameraController.pickMedia(this, 1);
            } else {
                cameraController.pickMedia(this, 1, 3,
                        new MediaPickerListener() {
                            @Override
                            public void pickerClicked() {
                                analytics.track(AnalyticsReporter.Event.CaptureTookVideoImagePicker);
                            }

                            @Override
                            public void recorderClicked() {

                            }
                        });
            }

            cancelled = true;
        }
        return cancelled;
    }

    /**
     * Stops the camera first, then loads the chosen file only if busy could be taken; the task
     * gives busy back when it ends.
     */
    private void stopCameraThen(final Runnable callback) {
        stopCamera();

        if (!busy.getAndSet(true)) {
            new LoadingTask(this, this, getString(R.string.loading), false, callback).start();
        }
    }

    /**
     * Draws the photo just taken behind a progress message: a replace prompt for a camera photo, a
     * leave-page prompt otherwise. If busy is already set the runnable runs at once and nothing is
     * drawn.
     */
    private void confirmThen(final Runnable runnable) {
        if (!busy.getAndSet(true)) {
            CameraSavedState currentState = CameraHelper.getSavedState();
            String prompt = currentState.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA ?
                    getString(R.string.replace_photo_prompt) : getString(R.string.leave_page_prompt);

            new ConfirmTask(this, this, prompt, false, currentState, runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * Told whether picked or initial media could be loaded into the screen.
     */
    interface MediaLoadCallback {
        void onSuccess();

        void onFailure(String message);
    }

    private void handlePickedImage(Intent data, MediaLoadCallback callback) {
        loadPhotoFromUri(data.getData(), callback);
    }

    /**
     * Stops the camera and copies the photo in the background. If busy is already set, the
     * callback fails at once with the processing error, so callers never wait on an import that
     * was not started.
     */
    private void loadPhotoFromUri(final Uri photoUri, final MediaLoadCallback callback) {
        stopCamera();

        if (!busy.getAndSet(true)) {
            new PhotoImportTask(this, this, getString(R.string.leave_page_prompt), false, callback, photoUri).start();
        } else {
            callback.onFailure(getString(R.string.camera_error_processing));
        }
    }

    private void handlePickedVideo(Intent data, MediaLoadCallback callback) {
        loadVideoFromUri(data.getData(), callback);
    }

    /**
     * Same flow as loadPhotoFromUri for a video: the camera stops, the copy runs only if busy
     * could be taken, and otherwise the callback fails at once.
     */
    private void loadVideoFromUri(final Uri videoUri, final MediaLoadCallback callback) {
        stopCamera();

        if(!busy.getAndSet(true)) {
            new VideoImportTask(this, this, getString(R.string.leave_page_prompt), false, callback, videoUri).start();
        } else {
            callback.onFailure(getString(2131296408));
        }
    }

    protected void setViewMode(VideoCameraActivity.ViewMode mode) {
        if (mode != viewMode) {
            viewMode = mode;

            if (mode != VideoCameraActivity.ViewMode.PHOTO_PREVIEW) {
                // Resends the last rotation to the detector for every mode except PHOTO_PREVIEW,
                // since a photo preview pins rotation to 0 and other modes need the real value
                // back.
                orientationDetector.onOrientationChanged(deviceRotation);
            }

            if (viewMode == VideoCameraActivity.ViewMode.PHOTO) {
                shutterButton.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.GONE);
                discardButton.setVisibility(View.GONE);
                recordTicker.setVisibility(View.GONE);
                recordProgress.setVisibility(View.GONE);
                captureButton.setEnabled(true);
                switchCameraButton.setEnabled(true);
                backButton.setVisibility(View.GONE);

                // The strip keeps its last state; null means it has never been built and stays
                // hidden.
                filterScroll.setVisibility(filterPanelVisible != null && filterPanelVisible ? View.VISIBLE : View.GONE);

            } else if (viewMode == VideoCameraActivity.ViewMode.PHOTO_PREVIEW) {
                shutterButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                discardButton.setVisibility(View.VISIBLE);
                recordProgress.setVisibility(View.GONE);

                filterScroll.setVisibility(filterPanelVisible != null && filterPanelVisible ? View.VISIBLE : View.GONE);

                recordTicker.setVisibility(View.GONE);
                switchCameraButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);

                // Both preview modes open the filter strip, overriding the visibility set just
                // above.
                setFilterPanelVisible(true);

            } else if (viewMode == VideoCameraActivity.ViewMode.VIDEO_PREVIEW) {
                shutterButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                discardButton.setVisibility(View.GONE);

                filterScroll.setVisibility(filterPanelVisible != null && filterPanelVisible ? View.VISIBLE : View.GONE);

                recordProgress.setVisibility(View.GONE);
                recordTicker.setVisibility(View.GONE);
                switchCameraButton.setEnabled(true);
                backButton.setVisibility(View.GONE);

                setFilterPanelVisible(true);

            } else if (viewMode == VideoCameraActivity.ViewMode.VIDEO_CAPTURE) {
                // Ticks every 10 ms. Progress shows elapsed milliseconds and the ticker gets the
                // seconds left; for example 12,500 ms left gives progress 17,500 of 30,000 and a
                // ticker value of 12.5.
                if (recordTimer == null) {
                    recordTimer = new CountDownTimer(maxRecordMillis, 10L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            recordProgress.setProgress((int)(maxRecordMillis - millisUntilFinished));
                            recordTicker.setElapsed(millisUntilFinished / 1000.0);
                        }

                        @Override
                        public void onFinish() {
                            recordProgress.setProgress(maxRecordMillis);
                        }
                    };
                }

                recordTimer.start();
                recordProgress.setMax(maxRecordMillis);
                recordProgress.setVisibility(View.VISIBLE);
                filterScroll.setVisibility(View.GONE);
                recordTicker.setVisibility(View.VISIBLE);
                // Capture and filter buttons are disabled so nothing can change mid-recording.
                captureButton.setEnabled(false);
                switchCameraButton.setEnabled(false);
                backButton.setVisibility(View.GONE);

            } else {
                // null mode: capture, accept and filter controls are hidden while pickers or
                // imports run.
                shutterButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
                filterScroll.setVisibility(View.GONE);
                recordTicker.setVisibility(View.GONE);
                recordProgress.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }

            stickersOverlay.invalidate();

            // Flash and facing buttons appear only in PHOTO mode, so both are re-evaluated on
            // every mode change.
            updateFlashButton();
            updateFacingButton();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While busy every key is swallowed, including back, so a capture, recording or import
        // can't be interrupted from the keyboard.
        if (busy.get()) {
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back discards a preview, is ignored during recording, and falls through to the
                // default handling in PHOTO mode or with no mode.
                if (viewMode != null) {
                    switch (viewMode) {
                        case PHOTO_PREVIEW:
                        case VIDEO_PREVIEW:
                            discardAndExit();
                            return true;
                        case VIDEO_CAPTURE:
                            return true;
                        default:
                            break;
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_CAMERA:
                // Volume and camera keys act as the shutter, but only in PHOTO mode.
                if (viewMode == VideoCameraActivity.ViewMode.PHOTO) {
                    capturePressed();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the camera and writes out and returns the media in the background.
     */
    protected void processCapturedMedia() {
        stopCamera();
        new ProcessingTask(this, this, getString(2131296417), false).start();
    }

/**
 * Layouts set by setViewMode; a null viewMode is also used, meaning no capture or preview
 * controls.
 */
enum ViewMode {
    PHOTO, PHOTO_PREVIEW, VIDEO_CAPTURE, VIDEO_PREVIEW
}

    /**
     * Tag of the pending-posts notification this screen clears when it goes to the background.
     */
    private static final String notificationTag = "VideoCameraActivity";

    /**
     * Longest side, in pixels, a photo is loaded at for the preview.
     */
    static final int MAX_PREVIEW_PHOTO_SIZE = 1280;

    /**
     * Marker type for the prepared callback handed to playVideo.
     */
    interface PlaybackPreparedListener extends MediaPlayer.OnPreparedListener {
    }

    /**
     * Marker type for the completion callback handed to playVideo.
     */
    interface PlaybackCompletionListener extends MediaPlayer.OnCompletionListener {
    }

    /**
     * Told a playback failure as a message for the user.
     */
    abstract class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            onError(getString(R.string.camera_error_playback));
            return true;
        }

        public abstract void onError(String errorMessage);
    }

    /**
     * Once camera frames arrive the camera's flash modes and count are known, so the flash and
     * facing buttons are brought up to date.
     */
    static class VideoCameraPreviewCallback implements CameraHelper.PreviewCallback {
        final VideoCameraActivity activity;
        /**
         * Makes the update happen only on the first frame this callback sees.
         */
        final AtomicBoolean buttonsUpdated = new AtomicBoolean(false);

        VideoCameraPreviewCallback(VideoCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFrameAvailable(CameraHelper.PreviewBufferWrapper bufferWrapper, Camera camera, int previewWidth, int previewHeight, long frameTime, long frameIndex) {
            // Posts to the main handler so the button views are changed on the main thread,
            // whatever thread delivers the frame.
            if (!buttonsUpdated.getAndSet(true)) {
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the post runs the activity may be finishing or have no
                        // helper.
                        if (!activity.isFinishing() && activity.cameraHelper != null) {
                            activity.updateFlashButton();
                            activity.updateFacingButton();
                        }
                    }
                });
            }
        }
    }

    /**
     * A shown photo counts as captured once the preview has been laid out to show it.
     */
    static class VideoCameraCaptureCallback implements CaptureCallback {
        final VideoCameraActivity activity;

        VideoCameraCaptureCallback(VideoCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isComplete() {
            // Complete once the preview reports a render width above 0.
            return activity.previewView != null && activity.previewView.getRenderWidth() > 0;
        }
    }

    /**
     * Work of this screen that runs off the main thread behind a progress message; it ends by
     * giving up the screen's busy flag.
     */
    abstract static class CameraTask<T> extends BackgroundTask<T> {
        final VideoCameraActivity owner;

        CameraTask(Activity activity, VideoCameraActivity owner, String message, boolean showErrorToast) {
            super(activity, message, showErrorToast);
            this.owner = owner;
        }

        /**
         * Starts the background work through the base task's execute.
         */
        public void start() {
            execute();
        }

        @Override
        public void onFinally() {
            // Runs after success and after failure alike, so busy is never left set by a finished
            // task.
            super.onFinally();
            owner.busy.set(false);
        }
    }

    /**
     * Finishes the recording (the encoder closes the file), then shows the recorded video.
     */
    static class BusyTask extends CameraTask<Void> {
        BusyTask(Activity activity, VideoCameraActivity owner, String message) {
            super(activity, owner, message, false);
        }

        @Override
        public Void call() throws Exception {
            // Runs off the main thread so stopping the recorder doesn't block the UI.
            owner.cameraHelper.stopRecording();
            return null;
        }

        @Override
        public void onResult(Void result) {
            // Back on the main thread: the camera stops and the posted initializeFromState finds a
            // video file over 1024 bytes, so it plays the recording in VIDEO_PREVIEW.
            super.onResult(result);
            owner.stopCamera();
            owner.postInitialize();
        }
    }

    /**
     * Loads the chosen photo and shows it in the preview, then runs the callback.
     */
    static class LoadingTask extends CameraTask<BitmapWithRotation> {
        final Runnable callback;

        LoadingTask(Activity activity, VideoCameraActivity owner, String message, boolean showErrorToast, Runnable callback) {
            super(activity, owner, message, showErrorToast);
            this.callback = callback;
        }

        @Override
        public BitmapWithRotation call() throws Exception {
            // Loads the chosen file with its orientation, scaled so neither side exceeds 1280.
            return ImageUtils.loadOrientedBitmap(CameraHelper.getSavedState().getChosenFile(), MAX_PREVIEW_PHOTO_SIZE, MAX_PREVIEW_PHOTO_SIZE, false);
        }

        @Override
        public void onResult(BitmapWithRotation photo) {
            super.onResult(photo);
            CameraSavedState state = CameraHelper.getSavedState();
            // Draws the photo with the saved crop rect; the runnable then switches the preview to
            // still input.
            owner.previewView.drawBitmapFrame(photo.bitmap, photo.rotation, MAX_PREVIEW_PHOTO_SIZE, state.getCropRect(), owner.captureCallback);
            callback.run();
        }

        @Override
        public void onException(Throwable throwable) {
            super.onException(throwable);
            // A load failure is treated like a discard.
            owner.discardAndExit();
        }
    }

    /**
     * Shows the photo just taken (held in memory, or as the camera's bytes) in the preview, then
     * runs the runnable.
     */
    static class ConfirmTask extends CameraTask<Bitmap> {
        final CameraSavedState state;
        final Runnable runnable;

        ConfirmTask(Activity activity, VideoCameraActivity owner, String message, boolean showErrorToast, CameraSavedState state, Runnable runnable) {
            super(activity, owner, message, showErrorToast);
            this.state = state;
            this.runnable = runnable;
        }

        @Override
        public Bitmap call() throws Exception {
            // A photo already held in memory is shown as is.
            if (state.getPhotoBitmap() != null) {
                return state.getPhotoBitmap();
            }
            byte[] bytes = state.getRawBytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode reads the width and height without allocating pixels.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // power-of-two downsampling until the longer side fits
            int sampleSize = 1;
            // For example 4000×3000: 4000 is over 1280, so 2; 2000 is still over, so 4; 1000 fits,
            // so the photo is decoded at about 1000×750.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PREVIEW_PHOTO_SIZE) {
                sampleSize *= 2;
            }
            // Fresh options, so the second decode returns real pixels instead of bounds only.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }

        @Override
        public void onResult(Bitmap bitmap) {
            super.onResult(bitmap);
            // Uses the rotation and crop rect stored when the photo was taken.
            owner.previewView.drawBitmapFrame(bitmap, state.getRotation(), MAX_PREVIEW_PHOTO_SIZE, state.getCropRect(), owner.captureCallback);
            runnable.run();
        }

        @Override
        public void onException(Throwable throwable) {
            super.onException(throwable);
            owner.discardAndExit();
        }
    }

    /**
     * Copies a picked photo into a temp file the screen owns; the callback hears whether that
     * worked.
     */
    static class PhotoImportTask extends CameraTask<Boolean> {
        final MediaLoadCallback callback;
        final Uri photoUri;

        PhotoImportTask(Activity activity, VideoCameraActivity owner, String message, boolean showErrorToast, MediaLoadCallback callback, Uri photoUri) {
            super(activity, owner, message, showErrorToast);
            this.callback = callback;
            this.photoUri = photoUri;
        }

        @Override
        public Boolean call() throws Exception {
            CameraSavedState state = CameraHelper.getSavedState();
            // the copy is kept for 24 hours
            state.chooseFromLibrary(photoUri, owner.tempFileUtil.createTempFileOfType("jpg", 86400000).getFile());
            // The import counts as done only if a file was chosen and it isn't empty.
            return state.getChosenFile() != null && state.getChosenFile().length() > 0;
        }

        @Override
        public void onResult(Boolean imported) {
            super.onResult(imported);
            if (Boolean.TRUE.equals(imported)) {
                callback.onSuccess();
            } else {
                callback.onFailure(owner.getString(R.string.camera_error_processing));
            }
        }

        @Override
        public void onException(Throwable throwable) {
            // Failures are reported and turned into an error for the callback instead of being
            // left to the base task.
            ErrorReporting.report("Couldn't import photo", throwable);
            callback.onFailure(owner.getString(R.string.camera_error_processing));
        }
    }

    /**
     * Copies a picked video into a temp file the screen owns and makes it the video to preview.
     */
    static class VideoImportTask extends CameraTask<File> {
        final MediaLoadCallback callback;
        final Uri videoUri;

        VideoImportTask(Activity activity, VideoCameraActivity owner, String message, boolean showErrorToast, MediaLoadCallback callback, Uri videoUri) {
            super(activity, owner, message, showErrorToast);
            this.callback = callback;
            this.videoUri = videoUri;
        }

        @Override
        public File call() throws Exception {
            // the copy is kept for 24 hours
            File videoFile = owner.tempFileUtil.createTempFileOfType("mp4", 86400000).getFile();
            // A null path is treated as a failed copy and becomes a failure in onResult.
            String copied = FileUtils2.copyUriToPath(owner, videoUri, videoFile.getAbsolutePath());
            return copied != null ? new File(copied) : null;
        }

        @Override
        public void onResult(File videoFile) {
            super.onResult(videoFile);
            if (videoFile != null) {
                CameraSavedState state = CameraHelper.getSavedState();
                // The imported video is marked as chosen from the library, which also decides the
                // prompt confirmThen shows.
                state.setSourceType(MediaSourceType.CHOSEN_FROM_LIBRARY);
                state.setVideoFile(videoFile);
                callback.onSuccess();
            } else {
                callback.onFailure(owner.getString(R.string.camera_error_processing));
            }
        }

        @Override
        public void onException(Throwable throwable) {
            ErrorReporting.report("Couldn't import video", throwable);
            callback.onFailure(owner.getString(R.string.camera_error_processing));
        }
    }

    /**
     * Writes a photo held in memory to a file, then closes the screen with the result.
     */
    static class ProcessingTask extends CameraTask<Void> {
        ProcessingTask(Activity activity, VideoCameraActivity owner, String message, boolean showErrorToast) {
            super(activity, owner, message, showErrorToast);
        }

        @Override
        public Void call() throws Exception {
            CameraSavedState state = CameraHelper.getSavedState();
            Bitmap photo = state.getPhotoBitmap();
            // A photo taken in memory is written only if no chosen file exists yet, for example
            // from a library pick.
            if (photo != null && state.getChosenFile() == null) {
                // the photo file is kept for 24 hours
                File photoFile = owner.tempFileUtil.createTempFileOfType("jpg", 86400000).getFile();
                FileOutputStream out = new FileOutputStream(photoFile);
                try {
                    // JPEG at quality 95; the finally block closes the stream even if compress
                    // throws.
                    photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    FileUtils2.closeQuietly(out);
                }
                state.setChosenFile(photoFile);
            }
            return null;
        }

        @Override
        public void onResult(Void result) {
            super.onResult(result);
            // The accepted media stays in the saved state, and the screen closes with RESULT_OK.
            owner.setResult(RESULT_OK);
            owner.finish();
        }

        @Override
        public void onException(Throwable throwable) {
            super.onException(throwable);
            // A write failure closes the screen with the 500 failure result.
            owner.setResult(500);
            owner.finish();
        }
    }
}
