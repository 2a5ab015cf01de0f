/*
 * Runs a portrait camera screen that shows the live camera through a YUV surface, takes a photo or
 * records a short video, or loads a photo or video picked from the gallery, then shows the result
 * for retake, crop or confirmation. A CameraSavedState object carries the session across pauses,
 * recreation and activity results. initializeCameraIfReady reads that state to choose which mode
 * to enter, and most flows end in requestInitialize, which runs that choice again on the main
 * handler. The captureInProgress flag keeps captures, picks, loads and recordings from
 * overlapping. Initialization waits until needsInit is set, the preview surface exists, the window
 * has focus and the saved state is unlocked. Layout comes from the content area minus the bottom
 * bar, with the leftover kept as margins for the spacers, and tap-to-focus maps view pixels into
 * camera driver coordinates through an inverted matrix.
 */
package com.path.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.inject.Inject;
import com.path.base.PathSharedPreferences;
import com.path.R;
import com.path.activities.camera.CameraFpsHint;
import com.path.activities.camera.CameraOrientationListener;
import com.path.activities.camera.CameraSavedState;
import com.path.activities.camera.MediaSourceType;
import com.path.base.dialogs.SafeDialog;
import com.path.base.dialogs.SafeToast;
import com.path.events.purchase.DeletedPurchaseEvent;
import com.path.events.purchase.NewPurchaseEvent;
import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.DefaultRenderFilter;
import com.path.util.AnalyticsReporter;
import com.path.base.util.BitmapMemoryCache;
import com.path.util.CameraController;
import com.path.util.ImageUtils;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ThreadUtil;
import com.path.util.ViewUtils;
import com.path.util.tutorial.event.TutorialEvent;
import com.path.base.views.camera.CropView2;
import com.path.views.camera.YUVSurfaceView;
import com.path.views.widget.RotateableButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Camera screen for taking or picking photos and videos.
 * Most views are looked up manually in findViews().
 */
@TargetApi(9)
public class CameraActivity extends BaseActivity implements CameraOrientationListener.Listener {

    /**
     * Broadcast actions spelled out as strings. registerScreenReceiver subscribes to all three,
     * but its receiver acts only on screen-off, and only once initialization has finished and a
     * view mode is set.
     */
    private static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    private static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
    private static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";
    /**
     * Request code for the photo picker. startCameraSession passes it to openGallery, and the
     * first case of onActivityResult handles the result.
     */
    public static final int RETURN_FROM_CHOOSING_PHOTO = 1;
    
    static final float ASPECT_TOLERANCE = 0.15f;
    
    static final float TAP_TOLERANCE = 0.03f;

    /**
     * Platform preview fps ranges are scaled by 1000, so this means 15 frames per second.
     * chooseFpsRange scores each supported range by how far both of its ends lie from this value.
     */
    static final int DEFAULT_FPS = 15000;

    public static final int REQUEST_PICK_PHOTO = 201;
    public static final int REQUEST_CROP_PHOTO = 202;
    public static final int REQUEST_PICK_VIDEO = 203;
    public static final int REQUEST_CAPTURE_VIDEO = 204;

    /**
     * Custom result code set when the screen gives up without a result: in handleBackPressed when
     * it was launched for picking or with an initial image, when picking is cancelled in that
     * case, and when the picker cannot be started.
     */
    public static final int RESULT_ABORTED = 500;
    public static final int PREVIEW_TIMEOUT_MS = 5000;

    public static final String EXTRA_IMAGE_URI = "image_uri";
    public static final String EXTRA_VIDEO_URI = "video_uri";
    /**
     * intentFor writes this extra and readIntentExtras copies it into the saved state; it defaults
     * to false when absent.
     */
    public static final String EXTRA_ENABLE_VIDEO = "enable_video";
    public static final String EXTRA_FILTER_NAME = "filter_name";

    /**
     * Private extra keys, written only by intentFor and read back in readIntentExtras.
     */
    private static final String EXTRA_INITIAL_PHOTO_URI = "initial_photo_uri";
    private static final String EXTRA_PREFER_FRONT_CAMERA = "prefer_front_camera";
    private static final String EXTRA_GALLERY_ONLY = "gallery_only";

    /**
     * readIntentExtras stores this extra in requestCode and falls back to DEFAULT_REQUEST_CODE
     * when it is missing.
     */
    public static final String EXTRA_REQUEST_CODE = "request_code";

    private static final int LAYOUT_SETTLE_DELAY_MS = 1200;

    public static final int DEFAULT_REQUEST_CODE = 2;

    /**
     * startPreview compares the count of failed camera opens with this limit before it schedules
     * another try; once the count reaches it, the error dialog is shown instead.
     */
    public static final int MAX_CAMERA_RETRIES = 3;
    /**
     * Passed as both the maximum width and the maximum height to the ImageUtils loaders, for
     * captured photos and for picked ones.
     */
    static final int MAX_IMAGE_DIMENSION = 2000;

    /**
     * Largest aspect-ratio deviation findClosestSize accepts on its first pass. A 4:3 target
     * against a 3:2 size gives 1.333 / 1.5 = 0.889, a deviation of 0.111, which is accepted. A
     * 16:9 size gives 0.25, which is rejected.
     */
    static final float SIZE_TOLERANCE = 0.15f;

    private static final String SPACER_HEIGHT_PREF_PREFIX = "CAMERA_ACT_SPACER_HEIGHT_v5_";
    private static final String VIEW_MARGIN_PREF_PREFIX = "CAMERA_ACT_VIEW_MARGIN_v5_";
    /**
     * The current camera id from savedState.getQuality() is appended to this prefix, so each
     * camera keeps its own auto-focus delay.
     */
    private static final String AUTOFOCUS_DELAY_PREF_PREFIX = "CAMERA_ACT_AUTOFOCUS_DELAY_v5_";
    /**
     * Holds the name of the last filter chosen other than the default one. saveFilterName removes
     * it when the default is chosen, and onCreate reads it only on a fresh start.
     */
    private static final String LAST_FILTER_PREF_KEY = "LAST_SELECTED_FILTER_NAME";

    private static final int[] FPS_RANGE_PRIORITY = {
            5,
            6,
            4,
            6
    };

    /**
     * Holder of previewView. setupPreviewSurface sets it once, and its null check there keeps the
     * surface callback from being added twice.
     */
    SurfaceHolder surfaceHolder;
    /**
     * The open camera, or null. openCamera opens it lazily with the id kept in
     * savedState.getQuality(), and releaseCamera stops it, releases it and sets it back to null.
     */
    Camera camera;

    RotateableButton backButton;
    RotateableButton flashButton;
    Button recordButton;
    /**
     * Set by startPreview to the chosen preview size. configureRecorder uses it as the video size,
     * so a preview must have been started before recording.
     */
    Camera.Size previewSize;
    RotateableButton switchCameraButton;
    RelativeLayout previewContainer;
    RelativeLayout bottomBar;
    RotateableButton galleryButton;
    View focusIndicator;
    /**
     * Non-null only between startVideoRecording and stopVideoCapture; stopVideoCapture does
     * nothing while it is null.
     */
    MediaRecorder mediaRecorder;

    SurfaceView videoSurfaceView;

    @InjectView(R.id.done)
    RotateableButton confirmButton;

    @Inject
    ManagedTempFileUtil tempFileUtil;

    RotateableButton cropButton;

    @Inject
    AnalyticsReporter analyticsReporter;

    @Inject
    private CameraController cameraController;

    /**
     * Current state of the focus indicator; setFocusState is the only writer and updates the
     * indicator's position and drawable with it.
     */
    CameraActivity.FocusState focusState;
    private BroadcastReceiver screenReceiver;
    ImageView playImage;

    /**
     * margins of the preview surface, remembered so that spacers and
     * paddings can be restored without a new measurement.
     */
    private Integer verticalMargin;
    /**
     * Both margins stay null until the first measured layout. Until then the getters return the
     * caller's default of -1, and updateSpacerHeights and updateContainerPadding do nothing.
     */
    private Integer horizontalMargin;

    @Inject
    BitmapMemoryCache bitmapCache;
    /**
     * Preference store that holds the fps hints, the auto-focus delay for each camera and the last
     * chosen filter name.
     */
    SharedPreferences preferences;

    /**
     * Acquired in onResume and released in onPause. The flags set in onCreate keep the screen on
     * and wake it when the lock is taken.
     */
    PowerManager.WakeLock wakeLock;
    RotateableButton retakeButton;
    YUVSurfaceView previewView;
    SurfaceView recordPreviewSurface;
    RotateableButton shutterButton;
    View topSpacer;
    View bottomSpacer;
    HorizontalScrollView filterScrollView;
    CameraFilterAdapter filterAdapter;
    OrientationEventListener orientationListener;
    int requestCode;
    private SurfaceHolder.Callback surfaceCallback;
    MediaPlayer mediaPlayer;
    /**
     * Null means a loading or picker state with the controls hidden. setViewMode is the only
     * method that changes this field after construction.
     */
    ViewMode viewMode = null;
    /**
     * Number of failed camera opens in a row; restartCamera resets it to 0 and startPreview
     * increments it.
     */
    int cameraRetryCount = 0;
    private final int cameraRetryLimit = MAX_CAMERA_RETRIES;
    /**
     * Fps hints per camera id, filled lazily from preferences by getFpsHint.
     */
    private HashMap<Integer, CameraFpsHint> fpsHints = new HashMap<Integer, CameraFpsHint>();
    /**
     * True until initializeCameraIfReady commits to a mode, and set again by requestInitialize and
     * onPause. While it is true, key presses are swallowed, startPreview and restartCamera return
     * at once, and screen broadcasts are ignored.
     */
    private boolean needsInit = true;
    boolean layoutDirty = true;
    /**
     * Read once in onCreate from the controller's model check; PHOTO_PREVIEW shows the crop button
     * only when it is true.
     */
    private boolean cropSupported = true;
    /**
     * Makes only the first window-focus gain after each pause start initialization; onPause resets
     * it.
     */
    boolean windowFocusHandled = false;
    /**
     * Busy flag shared by capture, picking, loading and recording. Callers claim it with
     * compareAndSet or getAndSet, so a second action is refused or skipped while one is running.
     */
    AtomicBoolean captureInProgress = new AtomicBoolean(false);
    /**
     * The camera-restart watchdog that is pending, or null when none is scheduled.
     */
    Runnable focusTimeoutRunnable = null;
    /**
     * One shared instance is handed to every camera.autoFocus call. setCallback swaps in the
     * follow-up action for each focus run.
     */
    PathAutoFocusCallback autoFocusCallback = new PathAutoFocusCallback();
    AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Degrees from the orientation listener, starting at 0. It drives surface fitting, control
     * rotation, the video orientation hint and the orientation stored with captured bytes.
     */
    int deviceOrientation = 0;
    /**
     * Created when the activity is constructed on the main thread, so everything posted through it
     * runs on the main thread.
     */
    Handler mHandler = new Handler();
    /**
     * onCreate replaces this with the instance saved in the bundle when one exists.
     */
    CameraSavedState savedState = new CameraSavedState();
    /**
     * True between the creation and the destruction of previewView's surface;
     * initializeCameraIfReady waits for it.
     */
    boolean surfaceReady = false;
    /**
     * Three states: null until ensureFilterAdapter builds the adapter, then false or true for a
     * closed or open panel.
     */
    private Boolean filterPanelOpen = null;
    /**
     * Built by updateTapMatrix after each preview start. While it is null, focusAtPoint falls back
     * to focusing on the whole frame.
     */
    private Matrix inverseTapMatrix = null;
    /**
     * Mirrors the lock reported by the saved state; maybeInitialize returns without doing anything
     * while it is set.
     */
    boolean inputLocked = false;
    /**
     * Registered with the saved state in onResume. Unlocking tries initialization again, because
     * any attempt made while locked was skipped.
     */
    private CameraSavedState.SavedStateListener savedStateListener = new CameraSavedState.SavedStateListener() {
        @Override
        public void onLocked() {
            inputLocked = true;
        }

        @Override
        public void onUnlocked() {
            inputLocked = false;
            maybeInitialize();
        }
    };
    /**
     * Increased modulo 1000 by every sizing call. A delayed sizing retry runs only if its serial
     * still matches, so a newer sizing call cancels older retries.
     */
    int layoutSerial = 0;
    /**
     * Keeps restartCamera from starting again during its 200 ms delay before startPreview.
     */
    boolean restarting = false;
    /**
     * deviceOrientation as it was when takePicture ran. It is stored with the JPEG bytes, so
     * turning the phone before the callback arrives does not change the saved orientation.
     */
    int lastCaptureOrientation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutDirty = true;

        getHelper().hideSoftKeyboard();

        // Crop support is decided once per activity instance.
        this.cropSupported = this.cameraController.isNotInExcludedModels();
        this.preferences = new PathSharedPreferences(this, "camera_pref");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Restores the session from the bundle; if the key is missing, a fresh state is used so
        // later code never sees null.
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getParcelable("camera_activity_saved_state");
            if (savedState == null) {
                savedState = new CameraSavedState();
            }
        }

        // Drops bitmaps cached by earlier sessions before new previews are decoded.
        this.bitmapCache.clear();

        // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it
        // bright whenever onResume acquires the lock.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "CameraActivity");

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The content view must be set before findViews and before anything touches the views.
        setContentView(2130903071);

        findViews();

        // Only a fresh start restores the last filter; a recreated activity keeps whatever the
        // preview view already restored.
        if (savedInstanceState == null) {
            String filterName = getLastFilterName();
            if (StringUtils.isNotBlank(filterName)) {
                previewView.setRenderFilterByName(filterName);
            }
        }

        // Runs after the bundle restore, so on recreation the intent's values overwrite the
        // restored video-enabled, image URI and gallery-only fields.
        readIntentExtras();

        // With portrait locked, turning the device does not recreate the activity. Rotation
        // arrives only through the orientation listener, which rotates the individual controls.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        updateSwitchButton();

        // The surface callback added here triggers initialization once the YUV surface exists, so
        // the buttons bound next are ready before any mode is applied.
        setupPreviewSurface();
        bindBackButton();
        bindRecordButton();
        bindShutterButton();

        bindRetakeButton();
        bindGalleryButton();
        initFocusState();
        bindConfirmButton();
        bindCropButton();

        // Unregistered in onDestroy inside a try block.
        registerScreenReceiver();

        setupVideoSurface();

        analyticsReporter.trackEvent(AnalyticsReporter.Event.CaptureVisited);

        // A purchase being added or removed changes which filters are available; the two
        // onEventMainThread handlers refresh the thumbnails.
        getHelper().getEventBus().register(this, DeletedPurchaseEvent.class, NewPurchaseEvent.class);
    }

    private void setupVideoSurface() {
        // A separate surface plays back a recorded or picked video; it is visible only in
        // VIDEO_PREVIEW.
        videoSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // A new player is built each time the surface is created, because
                    // surfaceDestroyed releases the old one.
                    mediaPlayer = new MediaPlayer();
                    // A missing video file or a failed prepare falls into the catch block, which
                    // releases the player and behaves like back.
                    mediaPlayer.setDataSource(savedState.getVideoFile().getAbsolutePath());
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.prepare();
                } catch (Throwable t) {
                    releasePlayer();
                    handleBackPressed();
                    return;
                }

                // The surface is sized to the video's aspect ratio before playback starts.
                adjustVideoLayout();
                startVideoPlayback();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // nothing to do here
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                //quit player if it exists
                releasePlayer();
            }
        });

        // Tapping the play overlay restarts playback; startVideoPlayback hides the overlay again.
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideoPlayback();
            }
        });
    }

    final void startVideoPlayback() {
        // Only starts playback in VIDEO_PREVIEW with a prepared player that is not already
        // playing; in the other cases it logs or does nothing.
        if (viewMode != ViewMode.VIDEO_PREVIEW) {
            Ln.e("trying to start video playback but not in playback mode?");
        } else if (mediaPlayer == null) {
            Ln.e("trying to start preiew w/o media player?");
        } else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            //hide video button once playback is started
            playImage.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized lazy lookup. On the first request for a camera id, the hint parses its
     * persisted string, or null when none is stored, and is cached, so preferences are read once
     * per camera.
     */
    final synchronized CameraFpsHint getFpsHint(int cameraId) {
        CameraFpsHint hint = fpsHints.get(cameraId);
        if (hint == null) {
            hint = new CameraFpsHint(cameraId);
            hint.parse(preferences.getString(hint.getKey(), null));
            fpsHints.put(cameraId, hint);
        }
        return hint;
    }

    private synchronized void saveFpsHint(CameraFpsHint hint, boolean persist) {
        // When persist is set, the hint's string form is committed under its own key, so
        // getFpsHint can parse it on a later start.
        fpsHints.put(hint.getFps(), hint);
        if (persist) {
            preferences.edit().putString(hint.getKey(), hint.toString()).commit();
        }
    }

    void initializeCameraIfReady() {
        // Nothing is pending, so repeated calls from focus, surface and unlock events do nothing.
        if (!needsInit) {
            return;
        }

        // The surfaceCreated callback calls maybeInitialize again once the surface exists.
        if (!surfaceReady) {
            Ln.i("cannot initialize, waiting for yuv surface view");
            return;
        }

        // While the saved state's flipped flag is set, the log treats it as waiting for an
        // activity result; onActivityResult later leads back here through requestInitialize.
        if (savedState.getFlipped()) {
            Ln.i("cannot initialize, waiting for activity result");
            return;
        }

        // Restored camera info lets the preview view orient a restored image before the camera is
        // opened again.
        if (savedState.getCameraInfo() != null) {
            previewView.setCameraInfo(savedState.getCameraInfo());
        }

        // Cleared before branching, so any branch that ends in requestInitialize sets it again.
        needsInit = false;

        // The first branch that matches wins, in this order: a busy capture with a saved file, a
        // crop result, raw bytes or a camera file, an initial image URI, the ready flag for
        // picking, a recorded video, and otherwise a brand new camera preview.
        if (savedState.getBusy() && savedState.getGloFile() != null) {
            loadPhotoThen(new Runnable() {
                @Override
                public void run() {
                    setViewMode(ViewMode.PHOTO_PREVIEW);
                }
            });
        } else if (savedState.getCropState() != null) {
            //camera is definitely ready to show final output here
            setViewMode(ViewMode.PHOTO_PREVIEW);
            // runWithProgress releases the camera and shows a progress dialog before the preview
            // is resized to fill the screen.
            runWithProgress(new Runnable() {
                @Override
                public void run() {
                    updateYuvSurfaceDimensions(false, true, null, null, null);
                }
            });
        } else if (savedState.hasRawBytes() || savedState.getCameraFile() != null) {
            // Raw bytes or a file from the camera; the busy dialog only shows a message while the
            // preview view is still empty.
            setViewMode(ViewMode.PHOTO_PREVIEW);
            runWithBusyDialog(new Runnable() {
                @Override
                public void run() {
                    updateYuvSurfaceDimensions(false, true, null, null, null);
                }
            });
        } else if (savedState.getImageUri() != null) {
            // Controls stay hidden while the image URI decodes, and PHOTO_PREVIEW is entered only
            // when the listener reports success.
            setViewMode(null);
            loadPhotoFromUri(savedState.getImageUri(), new ActionListener() {
                @Override
                public void onSuccess() {
                    setViewMode(ViewMode.PHOTO_PREVIEW);
                }

                @Override
                public void onError(String message) {
                    SafeToast.showText(message);
                    handleBackPressed();
                }
            });
        } else if (savedState.getReady()) {
            // startCameraSession returns false only while another capture holds the busy flag; the
            // screen then closes with RESULT_ABORTED.
            if (!startCameraSession()) {
                setResult(RESULT_ABORTED);
                finish();
            }
        } else if (savedState.getVideoFile() != null) {
            // The player is created by the video surface's own callback, so playback starts after
            // a short delay instead of right away.
            setViewMode(ViewMode.VIDEO_PREVIEW);
            startVideoPlaybackDelayed();
        } else {
            //brand new preview
            setViewMode(ViewMode.PHOTO);
            // restartCamera returns early while needsInit is set, which was cleared just above, so
            // the preview starts 200 ms later.
            restartCamera();
        }
    }

    void requestInitialize() {
        // Sets needsInit, then posts maybeInitialize 1 ms later on the main handler, so the
        // caller's own work finishes before the mode is chosen again. All of the readiness checks
        // still apply when it runs.
        needsInit = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maybeInitialize();
            }
        }, 1);
    }

    private void findViews() {
        // Must run after setContentView in onCreate; the rest of the activity uses these cached
        // views instead of looking them up again.
        backButton = (RotateableButton) findViewById(2131165281);
        recordButton = (Button) findViewById(2131165286);
        flashButton = (RotateableButton) findViewById(2131165297);
        switchCameraButton = (RotateableButton) findViewById(2131165296);
        previewContainer = (RelativeLayout) findViewById(2131165295);
        bottomBar = (RelativeLayout) findViewById(2131165275);
        focusIndicator = findViewById(2131165290);
        cropButton = (RotateableButton) findViewById(2131165282);
        retakeButton = (RotateableButton) findViewById(2131165285);
        previewView = (YUVSurfaceView) findViewById(2131165289);
        recordPreviewSurface = (SurfaceView) findViewById(2131165288);
        shutterButton = (RotateableButton) findViewById(2131165279);
        topSpacer = findViewById(2131165291);
        bottomSpacer = findViewById(2131165292);
        filterScrollView = (HorizontalScrollView) findViewById(2131165300);
        galleryButton = (RotateableButton) findViewById(2131165277);
        videoSurfaceView = (SurfaceView) findViewById(2131165298);
        playImage = (ImageView) findViewById(2131165299);
    }

    private void bindCropButton() {
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the crop button active and the session as awaiting a result, then opens
                // the crop activity with request code 2, which onActivityResult handles in its
                // crop case. The current crop state is passed so an earlier crop can be adjusted.
                cropButton.setActiveState(true);
                savedState.setAwaitingResult(true);
                startActivityForResult(com.path.base.activities.CropImageActivity.createIntent(CameraActivity.this, savedState.getGloPath(), savedState.getCroppedPath(), savedState.getRotation(), savedState.getCropState()), 2);
            }
        });
    }

    private void bindConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirms with RESULT_OK and no data Intent attached.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void initFocusState() {
        setFocusState(FocusState.UNKNOWN);
        // The dimension is static on FocusState, so every focus rectangle, tap area and centered
        // indicator uses it.
        CameraActivity.FocusState.inidicatorDimension = getResources().getDimensionPixelSize(2131361868);
    }

    private void updateSpacerHeights() {
        // Both spacers get the stored vertical margin. The -1 default leaves them unchanged until
        // a sizing pass has stored a margin.
        int spacerHeight = getVerticalMargin(-1);
        if (spacerHeight > -1) {
            if (topSpacer != null && topSpacer.getLayoutParams() != null) {
                topSpacer.getLayoutParams().height = spacerHeight;
                topSpacer.setLayoutParams(topSpacer.getLayoutParams());
            }
            if (bottomSpacer != null && bottomSpacer.getLayoutParams() != null) {
                bottomSpacer.getLayoutParams().height = spacerHeight;
                bottomSpacer.setLayoutParams(bottomSpacer.getLayoutParams());
            }
        }
    }

    private void updateContainerPadding() {
        // Pads the container by the side margin horizontally and by the spacer height plus an
        // extra dimension vertically. A side margin of 40, a spacer of 100 and an extra of 8 give
        // padding of 40, 108, 40, 108.
        int spacerHeight = getVerticalMargin(-1);
        if (previewView != null && previewView.getLayoutParams() != null) {
            int sideMargin = getHorizontalMargin(-1);
            if (sideMargin > -1) {
                int extraPadding = getResources().getDimensionPixelSize(2131361869);
                previewContainer.setPadding(sideMargin, spacerHeight + extraPadding, sideMargin, spacerHeight + extraPadding);
                previewContainer.invalidate();
            }
        }
    }

    private void refreshLayoutSettings() {
        updateSpacerHeights();
        // Reloads the stored auto-focus delay for the current camera into the static field that
        // autoFocus reads; the default is 1 ms.
        CameraActivity.FocusState.autoFocusDelay = loadAutoFocusDelay();
    }

    @SuppressWarnings("deprecation")
    private void bindGalleryButton() {
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery button enters the same picker flow that the ready flag triggers
                // during initialization.
                startCameraSession();
            }
        });
    }

    public void onEventMainThread(DeletedPurchaseEvent event) {
        refreshFilterThumbnails();
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        refreshFilterThumbnails();
    }

    protected void refreshFilterThumbnails() {
        // Only refreshes once ensureFilterAdapter has built the adapter. It asks the preview for
        // its filters with true, where the first build used false.
        if (filterPanelOpen != null) {
            filterAdapter.setFilters(previewView.getRenderFilters(true));
        }
    }

    protected void ensureFilterAdapter() {
        // The adapter is built once; a null filterPanelOpen means it does not exist yet.
        if (filterPanelOpen == null) {
            filterAdapter = new CameraFilterAdapter(
                    this,
                    filterScrollView,
                    previewView.getRenderFilters(false),
                    previewView.getRenderFilter(),
                    new CameraFilterAdapter.Listener() {
                        @Override
                        public void onFilterSelected(BaseRenderFilter filter) {
                            // The selection is persisted, so the next fresh start restores it in
                            // onCreate.
                            saveFilterName(filter);
                        }

                        @Override
                        public void onReselected() {
                            // the selected filter stays, so there is nothing to save
                        }
                    });

            ((RelativeLayout.LayoutParams) filterScrollView.getLayoutParams())
                    .setMargins(
                            0,
                            0,
                            0,
                            bottomBar.getLayoutParams().height - getResources().getDimensionPixelSize(2131361864));

            // Brings the current filter into view before the panel is first shown.
            filterAdapter.scrollToSelected();

            //assign explicit state
            filterPanelOpen = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // If the surface was not ready when the activity is destroyed, the stored auto-focus delay
        // for the current camera is removed.
        if (!surfaceReady) {
            clearAutoFocusDelayPref();
        }
        if (screenReceiver != null) {
            //just in case it was not registered at all
            try {
                // Unregistering a receiver that was never registered throws, so every error here
                // is swallowed.
                unregisterReceiver(screenReceiver);
            } catch (@SuppressWarnings("all") Throwable t) {
            }
        }

        if (isFinishing()) {
            // isFinishing tells a real exit from recreation; only a real exit clears the session,
            // so a recreated activity resumes where it left off.
            savedState.clear();
        }
    }

    protected void setFilterPanelVisible(@Nullable Boolean visible) {
        // Builds the adapter first, so filterPanelOpen is non-null from this point on.
        ensureFilterAdapter();

        // No change when the requested state already holds. Null never matches here, because
        // filterPanelOpen is non-null, so null always toggles.
        if (visible == filterPanelOpen) {
            return;
        }

        if (visible == null) {
            filterPanelOpen = !filterPanelOpen;
        } else {
            filterPanelOpen = visible;
        }

        if (filterPanelOpen) {
            filterScrollView.setVisibility(View.VISIBLE);

            int extraSpace = getResources().getDimensionPixelSize(2131361865)
                    - ((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).topMargin
                    - getResources().getDimensionPixelSize(2131361869)
                    - ViewUtils.dpToPx(this, 1.0f)
                    - getResources().getDimensionPixelSize(2131361864)
                    - bottomSpacer.getLayoutParams().height;

            if (extraSpace < 0) {
            }
        } else {
            //hide filter view by default
            filterScrollView.setVisibility(View.GONE);
        }
    }

    private void bindRetakeButton() {
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retake uses the same path as the back key in preview modes.
                handleBackPressed();
            }
        });
    }

    final void handleBackPressed() {
        // When the screen was launched for picking or with an initial image, back leaves with
        // RESULT_ABORTED. Otherwise the current capture is discarded and the mode is chosen again
        // on the cleared state.
        if (savedState.getReady() || savedState.getImageUri() != null) {
            setResult(RESULT_ABORTED);
            finish();
        } else {
            // The player is released before the state is cleared, because the state points at the
            // video file being played.
            releasePlayer();

            savedState.clear();
            requestInitialize();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, is consumed while an action runs or before initialization, so
        // back cannot leave in the middle of a capture.
        if (captureInProgress.get() || needsInit) return true;

        if (viewMode == null) {
            // With controls hidden, the platform's default key handling applies.
            return super.onKeyDown(keyCode, event);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back in either preview discards the result. During recording it stops and
                // discards the recording and reinitializes. In PHOTO it falls through to the
                // default handling.
                switch (viewMode) {
                    case PHOTO_PREVIEW:
                    case VIDEO_PREVIEW:
                        handleBackPressed();
                        return true;
                    case VIDEO_CAPTURE:
                        stopVideoCapture(false, true);
                        return true;
                    default:
                        break;
                }
            }

            break;

            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA: {
                // Volume and camera keys act as a shutter only in PHOTO mode; in other modes they
                // keep their default behavior.
                if (viewMode == ViewMode.PHOTO) {
                    triggerCapture();
                    return true;
                }
            }

            break;
            case KeyEvent.KEYCODE_MENU:
                // The menu key is consumed and does nothing.
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void bindShutterButton() {
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerCapture();
            }
        });
    }

    final boolean startCameraSession() {
        // Claims the busy flag, so picking cannot start while a capture or load runs.
        // onActivityResult releases the flag when the result arrives.
        if (captureInProgress.get()) {
            return false;
        }

        captureInProgress.set(true);
        // The camera is released and the controls hidden before the picker opens.
        releaseCamera();
        setViewMode(null);
        savedState.setAwaitingResult(true);

        // When the saved state is not loaded, the plain picker call is used. Otherwise 3 and a
        // listener are passed as well, and the listener's onCancel undoes the busy flag and the
        // awaiting-result mark and reinitializes.
        if (!savedState.isLoaded()) {
            cameraController.openGallery(this, RETURN_FROM_CHOOSING_PHOTO);
        } else {
            cameraController.openGallery(this, RETURN_FROM_CHOOSING_PHOTO, 3, new CameraController.CameraPromptListener() {
                @Override
                public void onCancel() {
                    captureInProgress.set(false);
                    savedState.setAwaitingResult(false);
                    requestInitialize();
                }
            });
        }
        return true;
    }

    private void updateFlashButton(Camera.Parameters cameraParams) {
        List<String> flashModes = cameraParams.getSupportedFlashModes();
        // Fewer than two flash modes means there is nothing to toggle.
        if (flashModes == null || flashModes.size() < 2) {
            //adjusting flash modes is unsupported
            flashButton.setVisibility(View.GONE);
        } else {
            boolean offSupported = flashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
            // PHOTO needs both on and off, VIDEO_CAPTURE needs both torch and off, and every other
            // mode hides the button.
            boolean modeSupported = viewMode == ViewMode.PHOTO
                    ? flashModes.contains(Camera.Parameters.FLASH_MODE_ON) && offSupported
                    : (viewMode == ViewMode.VIDEO_CAPTURE
                    ? flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) && offSupported
                    : false);

            if (!modeSupported) {
                flashButton.setVisibility(View.GONE);
            } else {
                flashButton.setVisibility(View.VISIBLE);
                updateFlashIcon(cameraParams.getFlashMode());

                //change on button click
                flashButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // toggleFlash returns null when the camera cannot be opened or flash
                        // cannot be toggled; the icon then stays as it was.
                        String newSetting = toggleFlash();
                        if (newSetting != null) {
                            updateFlashIcon(newSetting);
                        }
                    }
                });
            }
        }
    }

    final void updateFlashIcon(String newSetting) {
        // On and torch share the lit icon; every other mode, including auto, shows the unlit one.
        if (Camera.Parameters.FLASH_MODE_ON.equals(newSetting) || Camera.Parameters.FLASH_MODE_TORCH.equals(newSetting)) {
            flashButton.setDrawable(2130837688);
        } else {
            flashButton.setDrawable(2130837685);
        }
    }

    private void updateSwitchButton() {
        // Switching needs at least two cameras.
        if (Camera.getNumberOfCameras() < 2) {
            switchCameraButton.setVisibility(View.GONE);
        } else {
            switchCameraButton.setVisibility(View.VISIBLE);

            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchCamera();
                }
            });
        }
    }

    private void initOrientationListener() {
        // Created in onStart and dropped in onStop. If the device cannot detect orientation, the
        // listener stays disabled and deviceOrientation stays at 0.
        orientationListener = new CameraOrientationListener(this);

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    public void onOrientationChange(int previousOrientation, int newOrientation) {
        // Orientation events can still arrive while the activity is finishing; they are ignored.
        if (isFinishing()) {
            return;
        }

        deviceOrientation = newOrientation;

        // The preview view receives the device orientation along with the controls.
        previewView.setPhoneOrientation(deviceOrientation);

        rotateControls(previousOrientation, newOrientation);

        //when in photo mode, fit preview surface ASAP
        if (viewMode == ViewMode.PHOTO && !captureInProgress.get()) {
            // Refits only an idle live preview, so a capture in progress or a shown result keeps
            // its layout.
            updateYuvSurfaceDimensions(true, true, null, null, null);
        }
    }

    public boolean getPreviewSurfaceBorders(int[] sizes) {
        View cv = findViewById(android.R.id.content);

        // Zero sizes mean the first layout pass has not run, so the caller must retry later.
        if (cv.getWidth() == 0 || bottomBar.getHeight() == 0) {
            //not initialized yet
            return false;
        }

        int newYuvSurfaceWidth = cv.getWidth();
        // The usable area is the content view minus the bottom bar; a 1080x1920 content view with
        // a 320-pixel bar gives 1080x1600.
        int newYuvSurfaceHeight = cv.getHeight() - bottomBar.getHeight();

        sizes[0] = newYuvSurfaceWidth;
        sizes[1] = newYuvSurfaceHeight;

        return true;
    }

    /**
     * Retries updating the size of YuvSurfaceView after a short delay.
     */
    public void updateYuvSurfaceDimensionsWithDelay(final int serial, final boolean fitInScreen, @Nullable final Float scale) {
        // Retries 50 ms later. The serial check drops the retry if another sizing call has run in
        // the meantime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (serial == layoutSerial) {
                    updateYuvSurfaceDimensions(fitInScreen, true, null, null, scale);
                }
            }
        }, 50);
    }

    /**
     * Can be used to set or reset size of YuvSurfaceView.
     *
     * @param newWidth
     * @param newHeight
     * @return false if the preview borders are not measured yet
     */
    public synchronized boolean updateYuvSurfaceDimensions(int newWidth, int newHeight) {
        // Centers a surface of the given size in the usable area by storing half the leftover as
        // margins. A 1080x1080 surface in 1080x1600 gives margins of 0 and 260. The preview
        // viewport itself is left unchanged.
        int[] surfaceSizes = new int[2];

        // Bumping the serial cancels any delayed retry that is still pending.
        layoutSerial = (layoutSerial + 1) % 1000;

        boolean borders = getPreviewSurfaceBorders(surfaceSizes);

        if (!borders) {
            return false;
        }

        setHorizontalMargin((surfaceSizes[0] - newWidth) / 2);
        setVerticalMargin((surfaceSizes[1] - newHeight) / 2);

        updateSpacerHeights();

        return true;
    }

    /**
     * Sizes the visible viewport of the preview surface inside the available area.
     *
     * @param fitInScreen      set yuvSurface dimensions with goal of filling screen width or height
     * @param retryIfNotReady  retry later if the preview borders are not measured yet
     * @param outSurfaceSizes  receives the viewport width and height
     * @param viewSizes        receives the available width and height
     * @param scale            resize yuvSurface with respect to this scale
     * @return false if the preview borders are not measured yet
     */
    public synchronized boolean updateYuvSurfaceDimensions(boolean fitInScreen, boolean retryIfNotReady,
                                                              @Nullable int[] outSurfaceSizes,
                                                              @Nullable int[] viewSizes,
                                                              @Nullable Float scale) {
        // Marks the layout as settled for this pass.
        layoutDirty = false;

        int[] surfaceSizes = new int[2];
        // Bumping the serial invalidates older delayed retries before this pass decides whether to
        // schedule one.
        layoutSerial = (layoutSerial + 1) % 1000;

        boolean borders = getPreviewSurfaceBorders(surfaceSizes);

        if (!borders) {
            // Retries only when the caller asks; startPreview passes false and calls
            // requestInitialize itself instead.
            if (retryIfNotReady) {
                updateYuvSurfaceDimensionsWithDelay(layoutSerial, fitInScreen, scale);
            }
            return false;
        }

        int newYuvSurfaceWidth = surfaceSizes[0];
        int newYuvSurfaceHeight = surfaceSizes[1];

        int finalWidth, finalHeight;

        if (fitInScreen) {
            // With the device upright or upside down and a tall area, the surface becomes a square
            // as wide as the area: 1080x1600 gives 1080x1080. Turned sideways with a wide area, it
            // becomes a square as tall as the area. Otherwise the whole area is used.
            if (deviceOrientation % 180 == 0) {
                if (newYuvSurfaceHeight > newYuvSurfaceWidth) {
                    finalWidth = newYuvSurfaceWidth;
                    finalHeight = newYuvSurfaceWidth;
                } else {
                    finalWidth = newYuvSurfaceWidth;
                    finalHeight = newYuvSurfaceHeight;
                }
            } else {
                if (newYuvSurfaceWidth > newYuvSurfaceHeight) {
                    finalWidth = newYuvSurfaceHeight;
                    finalHeight = newYuvSurfaceHeight;
                } else {
                    finalWidth = newYuvSurfaceWidth;
                    finalHeight = newYuvSurfaceHeight;
                }
            }
        } else if (scale != null) {
            //keep scale at >= 1f
            float modScale = scale.floatValue();
            // Scales below 1 are inverted, so 0.75 is treated as about 1.333.
            if (modScale < 1f) {
                modScale = 1f / modScale;
            }

            //only expand if smallest dimension is guaranteed to fit in screen
            if (newYuvSurfaceWidth * modScale < newYuvSurfaceHeight) {
                // Grows the height from the width when it fits: 1080 * 1.333 is about 1440, which
                // is below 1600, giving 1080x1440. Otherwise the width grows from the height when
                // that fits, and if neither fits the whole area is used.
                finalWidth = newYuvSurfaceWidth;
                finalHeight = Math.round(newYuvSurfaceWidth * modScale);
            } else if (newYuvSurfaceHeight * modScale < newYuvSurfaceWidth) {
                finalWidth = Math.round(newYuvSurfaceHeight * modScale);
                finalHeight = newYuvSurfaceHeight;
            } else {
                finalWidth = newYuvSurfaceWidth;
                finalHeight = newYuvSurfaceHeight;
            }
        } else {
            finalWidth = newYuvSurfaceWidth;
            finalHeight = newYuvSurfaceHeight;
        }

        // The setters clamp negative leftovers to 0, so a surface larger than the area gets no
        // margin.
        setHorizontalMargin((surfaceSizes[0] - finalWidth) / 2);
        setVerticalMargin((surfaceSizes[1] - finalHeight) / 2);

        updateSpacerHeights();

        // The preview view shows only this viewport, and the margins and spacers frame it.
        previewView.setVisibleViewport(finalWidth, finalHeight);

        if (viewMode == ViewMode.PHOTO && !captureInProgress.get()) {
            // Recorded only in idle PHOTO mode, so sizing for previews or during a capture does
            // not overwrite the saved live size.
            savedState.setSurfaceSize(finalWidth, finalHeight);
        }

        if (outSurfaceSizes != null) {
            // Callers such as startPreview read the final surface size and the full usable area
            // through these optional arrays.
            outSurfaceSizes[0] = finalWidth;
            outSurfaceSizes[1] = finalHeight;
        }

        if (viewSizes != null) {
            viewSizes[0] = surfaceSizes[0];
            viewSizes[1] = surfaceSizes[1];
        }

        return true;
    }

    private void rotateControls(int previousOrientation, int newOrientation) {
        // Controls are turned against the device's rotation so they stay upright: a device at 90
        // degrees rotates each button by 270.
        int rotation = (360 - newOrientation);
        galleryButton.setRotation(rotation);
        flashButton.setRotation(rotation);
        switchCameraButton.setRotation(rotation);
        shutterButton.setRotation(rotation);
        backButton.setRotation(rotation);
        retakeButton.setRotation(rotation);
        confirmButton.setRotation(rotation);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is created and enabled each time the activity becomes visible.
        initOrientationListener();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disabling it here stops orientation callbacks while the activity is not visible.
        disableOrientationListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // since the context has changed
        this.captureInProgress.set(false);

        // Case 2 is the crop result and case 3 is a picked video; any other code is ignored.
        switch (requestCode) {
            case RETURN_FROM_CHOOSING_PHOTO: {
                // Clears the old image from the preview before new content is shown, but only
                // while its surface exists.
                if (surfaceReady) {
                    previewView.clear();
                }

                if (resultCode == RESULT_OK) {
                    //user has actually chosen something
                    handlePickedPhoto(data, new ActionListener() {
                        @Override
                        public void onSuccess() {
                            setViewMode(ViewMode.PHOTO_PREVIEW);
                        }

                        @Override
                        public void onError(String message) {
                            SafeToast.showText(message);
                            requestInitialize();
                        }
                    });

                    analyticsReporter.trackEvent(AnalyticsReporter.Event.CaptureLibraryPhotoPicked);
                } else if (savedState.getReady()) {
                    // Cancelling while the screen was launched for picking closes it with
                    // RESULT_ABORTED.
                    savedState.clear();
                    setResult(RESULT_ABORTED);
                    finish();
                } else {
                    //this was a do-over, proceed with fresh start.
                    savedState.clear();
                    // Any other cancel starts again from a cleared state after 250 ms.
                    ThreadUtil.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestInitialize();
                        }
                    }, 250);
                }
                break;
            }

            case 2: {
                //returned from cropping
                Ln.d("returned from cropping photo, result code:%d", resultCode);

                // Clears the mark the crop button set before it launched the crop activity.
                savedState.setAwaitingResult(false);
                if (resultCode == RESULT_OK) {
                    //all is well
                    if (surfaceReady) {
                        previewView.clear();
                    }

                    CropView2.State state = null;
                    if (data != null && data.hasExtra("crop_state")) {
                        // The crop activity sends its state back as a serializable "crop_state"
                        // extra.
                        state = (CropView2.State) data.getExtras().getSerializable("crop_state");
                    }

                    //set crop state for preview
                    if (state != null) {
                        // Keeps the returned crop for the preview and turns the crop button's
                        // highlight off; a result without a state removes any earlier crop.
                        savedState.setCropState(state);
                        cropButton.setActiveState(false);
                    } else {
                        savedState.clearCropState();
                    }

                    // Discarding the file means the first branch of initializeCameraIfReady, which
                    // needs that file, cannot match, so the crop-state branch is taken.
                    savedState.discardGloFile();
                    requestInitialize();
                } else {
                    // A cancelled crop chooses the mode again from the unchanged state.
                    requestInitialize();
                }
                break;
            }

            case 3: {
                //returned from picking a video
                if (surfaceReady) {
                    previewView.clear();
                }

                if (resultCode == RESULT_OK) {
                    // On success the listener enters VIDEO_PREVIEW; on failure it shows the
                    // message and chooses the mode again.
                    handlePickedVideo(data, new ActionListener() {
                        @Override
                        public void onSuccess() {
                            setViewMode(ViewMode.VIDEO_PREVIEW);
                        }

                        @Override
                        public void onError(String message) {
                            SafeToast.showText(message);
                            requestInitialize();
                        }
                    });

                    analyticsReporter.trackEvent(AnalyticsReporter.Event.CaptureLibraryVideoPicked);
                } else {
                    //reset camera
                    savedState.setAwaitingResult(false);

                    // A cancelled video pick clears the awaiting-result mark and chooses the mode
                    // again.
                    requestInitialize();
                }

                break;
            }

            default:
                break;
        }
    }

    private void runWithBusyDialog(final Runnable action) {
        // When the flag is free, it is claimed, a dialog shows while an empty background task
        // runs, and afterwards the flag is released and the action runs on the main thread. When
        // the flag is already held, the action runs at once and the flag is left untouched.
        if (!captureInProgress.getAndSet(true)) {
            // The message depends on the media source and is shown only while the preview is
            // empty; with a null message no dialog appears.
            String loadingMessage = previewView.isEmpty()
                    ? (savedState.getMediaSource() == MediaSourceType.TAKEN_FROM_CAMERA
                    ? getString(2131493560)
                    : getString(2131493562))
                    : null;

            new DialogAsyncTask<Void, Void, Object>(this, loadingMessage, false) {
                @Override
                protected Object internalDoInBackground(Void... voids) {
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    // The flag is released before the action runs, so the action can claim it
                    // again.
                    captureInProgress.set(false);
                    super.onPostExecute(o);

                    action.run();
                }
            }.execute();
        } else {
            //already busy waiting
            action.run();
        }
    }

    private void runWithProgress(final Runnable completionAction) {
        // Releases the camera first. If the busy flag is already held, the completion action is
        // not run at all.
        releaseCamera();
        if (!captureInProgress.getAndSet(true)) {

            new DialogAsyncTask<Void, Void, Object>(this, getString(2131493566), false) {
                @Override
                protected Object internalDoInBackground(Void... voids) {
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    // Released before the dialog is dismissed and the completion action runs, so
                    // the action can start another guarded step.
                    captureInProgress.set(false);
                    super.onPostExecute(o);

                    completionAction.run();
                }
            }.execute();
        }
    }

    /**
     * A decode failure is returned as the task result, logged, and handled like back; the action
     * then does not run.
     */
    final void loadPhotoThen(final Runnable action) {
        // Releases the camera first. Nothing runs when the busy flag is already held.
        releaseCamera();
        if (!captureInProgress.getAndSet(true)) {
            new DialogAsyncTask<Void, Void, Object>(this, null, false) {
                @Override
                protected Object internalDoInBackground(Void... voids) {
                    try {
                        // Decoding happens on the background thread; any throwable becomes the
                        // task result instead of escaping the task.
                        loadCapturedPhoto();
                        return null;
                    } catch (Throwable t) {
                        return t;
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                    captureInProgress.set(false);
                    super.onPostExecute(o);

                    if (o instanceof Throwable) {
                        Ln.e((Throwable) o, "could not load captured photo");
                        handleBackPressed();
                        return;
                    }
                    action.run();
                }
            }.execute();
        }
    }

    final void loadCapturedPhoto() throws ImageUtils.ImageException {
        // Decodes the saved capture file with both sides limited to MAX_IMAGE_DIMENSION and
        // returns the orientation read with it.
        ImageUtils.BitmapWithOrientation bitmapWithOrientation = ImageUtils.loadOrientedBitmap(savedState.getGloFile(), MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION, false);
        previewView.showBitmap(
                bitmapWithOrientation.bitmap,
                bitmapWithOrientation.orientation,
                new ActionListener() {
                    @Override
                    public void onSuccess() {
                        // The display listener releases the busy flag on success and on failure,
                        // and shows the message on failure.
                        captureInProgress.set(false);
                    }

                    @Override
                    public void onError(String message) {
                        captureInProgress.set(false);
                        SafeToast.showText(message);
                    }
                });
    }

    private void handlePickedPhoto(Intent data, ActionListener actionListener) {
        // Relies on the picker's result Intent carrying the chosen URI in its data.
        loadPhotoFromUri(data.getData(), actionListener);
    }

    void loadPhotoFromUri(final Uri imageUri, final ActionListener actionListener) {
        releaseCamera();
        // Claims the busy flag. If it is already held, the caller gets onError with a string
        // resource and nothing is loaded.
        if (captureInProgress.getAndSet(true)) {
            actionListener.onError(getString(2131493563));
        } else {
            new DialogAsyncTask<Void, Void, Object>(this,
                    previewView.isEmpty() ? getString(2131493562) : null, false) {
                @Override
                protected Object internalDoInBackground(Void... voids) {
                    try {
                        // Decodes and shows the image in the background. On success the caller's
                        // listener reports through showBitmap.
                        ImageUtils.BitmapWithOrientation bitmapWithOrientation = ImageUtils.decodeBitmap(imageUri, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION, true);
                        previewView.showBitmap(bitmapWithOrientation.bitmap, bitmapWithOrientation.orientation, actionListener);
                        return null;
                    } catch (Throwable t) {
                        return t;
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // A throwable returned by the task releases the flag and passes its message,
                    // which may be null, to the caller.
                    if (o instanceof Throwable) {
                        captureInProgress.set(false);
                        actionListener.onError(((Throwable) o).getMessage());
                    }
                }
            }.execute();
        }
    }

    private void handlePickedVideo(Intent data, ActionListener actionListener) {
        // Uses the URI carried in the picker's result Intent.
        loadVideoFromUri(data.getData(), actionListener);
    }

    void loadVideoFromUri(final Uri videoUri, final ActionListener actionListener) {
        releaseCamera();
        // Same guard as loadPhotoFromUri, with its own error string.
        if (captureInProgress.getAndSet(true)) {
            actionListener.onError(getString(2131493564));
        } else {

            new DialogAsyncTask<Void, Void, Object>(this,
                    previewView.isEmpty() ? getString(2131493562) : null, false) {
                @Override
                protected Object internalDoInBackground(Void... voids) {
                    try {
                        // The preview view loads the video and reports through the caller's
                        // listener; a throwable becomes the task result.
                        previewView.loadVideo(videoUri, actionListener);
                        return null;
                    } catch (Throwable t) {
                        return t;
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (o instanceof Throwable) {
                        captureInProgress.set(false);
                        actionListener.onError(((Throwable) o).getMessage());
                    }
                }
            }.execute();
        }
    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            // Disabled and dropped, so onStart always builds a fresh listener.
            orientationListener.disable();
            orientationListener = null;
        }
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();

        if (intent != null) {
            // Each of these fields falls back to false or null when the intent does not carry the
            // extra.
            savedState.setVideoEnabled(intent.getBooleanExtra(EXTRA_ENABLE_VIDEO, false));

            boolean preferFrontCamera = intent.getBooleanExtra(EXTRA_PREFER_FRONT_CAMERA, false);
            savedState.setImageUri((Uri) intent.getParcelableExtra(EXTRA_INITIAL_PHOTO_URI));
            savedState.setGalleryOnly(intent.getBooleanExtra(EXTRA_GALLERY_ONLY, false));

            // A front camera found with an id above 0 becomes the camera to open, because the
            // saved quality value is used as the camera id everywhere.
            if (preferFrontCamera) {
                int frontCameraId = findFrontCameraId();
                if (frontCameraId > 0) {
                    savedState.setQuality(frontCameraId);
                }
            }

            // Stored for the lifetime of this activity instance.
            requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, DEFAULT_REQUEST_CODE);
        }
    }

    private int findFrontCameraId() {
        // Returns the index of the first front-facing camera, or -1 when there is none or the
        // query throws.
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();

            for (int cameraIndex = 0; cameraIndex < Camera.getNumberOfCameras(); cameraIndex++) {
                Camera.getCameraInfo(cameraIndex, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return cameraIndex;
                }
            }
        } catch (Throwable ignored) {
        }

        return -1;
    }

    private void refreshPreviewSurface() {
        setupPreviewSurface();
    }

    final boolean supportsFocusAreas() {
        // Focus areas need API level 14 or higher and at least one supported area. The camera must
        // be open, since its parameters are read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && camera.getParameters().getMaxNumFocusAreas() > 0;
    }

    final boolean canAutoFocus() {
        // Tap-to-focus needs an idle flag, an open camera and support for auto focus mode.
        return !captureInProgress.get() && camera != null && supportsAutoFocusMode(camera);
    }

    private void setupPreviewSurface() {
        // The holder and its callback are set up only on the first call; the listeners below are
        // replaced on every call.
        recordPreviewSurface.setDrawingCacheEnabled(true);
        if (surfaceHolder == null) {
            surfaceHolder = previewView.getHolder();
            addSurfaceCallback();
            recordPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        previewView.setOnPreviewListener(new YUVSurfaceView.OnPreviewListener() {
            @Override
            public void onPreviewSize(int width, int height) {
                // The first preview size report cancels the watchdog, so the camera is restarted
                // only if no frames ever arrive.
                cancelFocusTimeout();
            }
        });
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //tap to focus
                if (event.getAction() == MotionEvent.ACTION_UP && canAutoFocus()) {
                    focusAtPoint(true, null, (int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });
    }

    private void addSurfaceCallback() {
        // A single callback instance is reused across calls.
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The surface now exists, so initialization can proceed if everything else is
                    // ready.
                    surfaceReady = true;
                    maybeInitialize();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // initializeCameraIfReady waits again until a new surface is created.
                    surfaceReady = false;
                }
            };
        }
        surfaceHolder.addCallback(surfaceCallback);
    }

    private void bindRecordButton() {
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while recording stops it and keeps the file, then shows the saving dialog.
                // Otherwise recording starts only if this tap claims the busy flag.
                if (viewMode == ViewMode.VIDEO_CAPTURE) {
                    stopVideoCapture(true, false);
                    finishVideoCapture();
                } else if (captureInProgress.compareAndSet(false, true)) {
                    startVideoRecording();
                }
            }
        });
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result, so the platform default of RESULT_CANCELED is
                // returned.
                finish();
            }
        });
    }

    final void triggerCapture() {
        // Only one capture at a time. In PHOTO mode the camera focuses and then shoots. If the
        // attempt throws, the flag is released and the camera restarted. In any other mode the
        // flag is released at once.
        if (captureInProgress.compareAndSet(false, true)) {
            analyticsReporter.trackEvent(AnalyticsReporter.Event.CaptureButtonPressed);

            if (viewMode == ViewMode.PHOTO) {
                try {
                    focusAndCapture();
                } catch (@SuppressWarnings("all") Throwable t) {
                    captureInProgress.set(false);
                    restartCamera();
                }
            } else {
                captureInProgress.set(false);
            }
        }
    }

    protected void setViewMode(final ViewMode mode) {
        // Entering the current mode again does nothing, so visibility is not reset.
        if (mode == this.viewMode) {
            //no need to update state
            return;
        }

        this.viewMode = mode;

        if (this.viewMode == ViewMode.PHOTO) {
            backButton.setVisibility(View.VISIBLE);
            // In PHOTO mode the record button shows only when the saved state is loaded, and the
            // filter panel keeps its open or closed state.
            recordButton.setVisibility(savedState.isLoaded() ? View.VISIBLE : View.GONE);
            shutterButton.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
            cropButton.setActiveState(false);
            confirmButton.setVisibility(View.GONE);
            videoSurfaceView.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
            filterScrollView.setVisibility((filterPanelOpen != null && filterPanelOpen) ? View.VISIBLE : View.GONE);

            updateSwitchButton();
        } else if (mode == ViewMode.PHOTO_PREVIEW) {
            backButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            shutterButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            videoSurfaceView.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);

            // Crop is offered only when the controller's model check allowed it in onCreate.
            if (cropSupported) {
                cropButton.setVisibility(View.VISIBLE);
            }

            filterScrollView.setVisibility((filterPanelOpen != null && filterPanelOpen) ? View.VISIBLE : View.GONE);

            dispatchAsync(new TutorialEvent(TutorialEvent.Type.InitializePhotoPreview));

            // When no filter is active yet, the filter panel opens automatically.
            if (StringUtils.isBlank(previewView.getCurrentRenderFilterName())) {
                setFilterPanelVisible(true);
            }
        } else if (mode == ViewMode.VIDEO_CAPTURE) {
            // Flash visibility is left to updateFlashButton, which startVideoRecording calls right
            // after this mode is set.
            backButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);
            filterScrollView.setVisibility(View.GONE);
            videoSurfaceView.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
            cropButton.setActiveState(false);
        } else if (mode == ViewMode.VIDEO_PREVIEW) {
            backButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            shutterButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            filterScrollView.setVisibility(View.GONE);
            videoSurfaceView.setVisibility(View.VISIBLE);
            cropButton.setActiveState(false);
            playImage.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            shutterButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            filterScrollView.setVisibility(View.GONE);
            videoSurfaceView.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
            cropButton.setActiveState(false);
        }
    }

    void releaseCamera() {
        // The camera's preview is stopped before the YUV view is detached and the camera released,
        // and the recording surface is hidden with them.
        if (camera != null) {
            camera.stopPreview();
            previewView.stopPreview(camera);
            camera.release();
            camera = null;
            recordPreviewSurface.setVisibility(View.GONE);
        }

        // The watchdog is cancelled even when no camera was open.
        cancelFocusTimeout();
    }

    protected String toggleFlash() {
        // Opens the camera if it is not open; null is returned when it cannot be opened or offers
        // fewer than two flash modes.
        Camera camera = openCamera();
        String newFlashSetting = null;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes != null && flashModes.size() >= 2) {
                String currentFlashSetting = params.getFlashMode();

                // Off turns into torch during recording and into on otherwise; every other mode,
                // for example auto, turns off.
                newFlashSetting = Camera.Parameters.FLASH_MODE_OFF.equals(currentFlashSetting)
                        ? (viewMode == ViewMode.VIDEO_CAPTURE
                        ? Camera.Parameters.FLASH_MODE_TORCH
                        : Camera.Parameters.FLASH_MODE_ON)
                        : Camera.Parameters.FLASH_MODE_OFF;

                if (flashModes.contains(newFlashSetting)) {
                    params.setFlashMode(newFlashSetting);
                    camera.setParameters(params);
                } else {
                    // If the target mode is unsupported, the camera is left as it is and the
                    // current mode is returned so the icon matches.
                    newFlashSetting = currentFlashSetting;
                }
            }
        }
        return newFlashSetting;
    }

    protected void switchCamera() {
        if (camera != null) {
            // Switching during an action only shows a toast.
            if (captureInProgress.get()) {
                Toast.makeText(this, getString(2131493575), Toast.LENGTH_SHORT).show();
            } else {
                //changing the camera invalidates the focus areas
                setFocusState(FocusState.UNKNOWN);

                // Moves to the next camera id and wraps around: with two cameras, id 1 goes to 0.
                savedState.setQuality((savedState.getQuality() + 1) % (Camera.getNumberOfCameras()));

                requestInitialize();

                // isFrontCamera already reads the new id, so the event reports the camera being
                // switched to.
                if (isFrontCamera())
                    analyticsReporter.trackEvent(AnalyticsReporter.Event.CaptureUseFrontCamera);
                else
                    analyticsReporter.trackEvent(AnalyticsReporter.Event.CaptureUseRearCamera);
            }

        }
    }

    protected Camera openCamera() {
        if (camera == null) {
            // Opens the camera whose id is kept in the saved state; a failure is logged and null
            // is returned.
            try {
                camera = Camera.open(savedState.getQuality());
            } catch (Throwable e) {
                Ln.e(e, "error while getting camera");
            }
        }
        return camera;
    }

    private List<Camera.Size> getCandidatePreviewSizes(Camera.Parameters params, int minimumScreenResolution, int maximumScreenResolution) {
        List<Camera.Size> candiateSizes = new LinkedList<Camera.Size>();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        // Keeps preview sizes whose pixel count lies strictly between the bounds and whose aspect
        // ratio exactly matches some picture size, checked by cross-multiplying. For example,
        // 640x480 matches 2048x1536 because 640 * 1536 == 2048 * 480.
        for (Camera.Size size : sizes) {
            //defined by product of min/max resolutions
            if (minimumScreenResolution < size.width * size.height
                    && maximumScreenResolution > size.width * size.height) {
                //now filter by aspect ratio
                List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
                for (Camera.Size pictureSize : pictureSizes) {
                    if (size.width * pictureSize.height == pictureSize.width * size.height) {
                        candiateSizes.add(size);
                        break;
                    }
                }
            }
        }

        if (candiateSizes.size() > 0) {
            return candiateSizes;
        }

        // If nothing matches, the search runs again without bounds; if that also finds nothing,
        // every supported preview size is returned.
        if (minimumScreenResolution == 0
                && maximumScreenResolution == Integer.MAX_VALUE) {
            //nothing matched without bounds either, return supported ones
            return params.getSupportedPreviewSizes();
        }

        return getCandidatePreviewSizes(params, 0, Integer.MAX_VALUE);
    }

    final void startPreview() {
        // Does nothing until initialization has chosen a mode.
        if (needsInit) return;

        // After recording, the YUV view is GONE; this call only makes it visible again and does
        // not open the camera.
        if (previewView.getVisibility() == View.GONE) {
            previewView.setVisibility(View.VISIBLE);
        } else {
            Camera camera = openCamera();

            if (camera == null) {
                //problem opening camera
                cameraRetryCount++;
                // Another try is scheduled 500 ms later until the retry limit is reached.
                if (cameraRetryCount < cameraRetryLimit) {
                    //retry
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestInitialize();
                        }
                    }, 500);
                } else {
                    setViewMode(null);
                    showCameraErrorDialog();
                }
            } else {
                int[] sizes = new int[2];
                int[] viewSizes = new int[2];

                // Fits the surface to the screen first; the usable area it measures drives the
                // choice of preview size.
                boolean sizeUpdated = updateYuvSurfaceDimensions(true, false, sizes, viewSizes, null);

                if (!sizeUpdated) {
                    // When the layout has not been measured yet, initialization is queued again
                    // instead of retried here.
                    requestInitialize();
                } else {
                    int width = viewSizes[0];
                    int height = viewSizes[1];

                    savedState.setScreenSize(width, height);

                    if (savedState.getCameraInfo() == null)
                        savedState.setCameraInfo(new Camera.CameraInfo());

                    // Camera info is refreshed for the current id, so its orientation and facing
                    // below are current.
                    Camera.getCameraInfo(savedState.getQuality(), savedState.getCameraInfo());

                    Camera.Parameters cameraParams = camera.getParameters();

                    CameraFpsHint hint = getFpsHint(savedState.getQuality());
                    // The hint's min and max values are passed as the pixel-count bounds for
                    // candidate sizes.
                    List<Camera.Size> candidateSizes = getCandidatePreviewSizes(cameraParams, hint.getMinFps(), hint.getMaxFps());
                    Camera.Size bestSize = findBestSizeForOrientation(candidateSizes, savedState.getCameraInfo().orientation, width, height);
                    if (bestSize == null) {
                        setViewMode(null);
                        showCameraErrorDialog();
                    } else {
                        savedState.setInputSize(bestSize.width, bestSize.height);
                        previewSize = bestSize;

                        cameraParams.setPreviewSize(bestSize.width, bestSize.height);

                        // The picture size is matched to the preview's aspect ratio, aiming at
                        // eight times each side.
                        bestSize = findMatchingPictureSize(cameraParams.getSupportedPictureSizes(), bestSize);
                        cameraParams.setPictureSize(bestSize.width, bestSize.height);
                        cameraParams.setPictureFormat(ImageFormat.JPEG);
                        cameraParams.setPreviewFormat(ImageFormat.NV21);

                        // Auto focus mode is set only where it is supported, so tap-to-focus and
                        // focus-before-capture can use it.
                        if (supportsAutoFocusMode(camera))
                            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                        try {
                            int startOrientation = savedState.getCameraInfo().orientation;

                            //front camera images are rotated by an extra 180 degrees
                            if (savedState.getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                // Front camera images get an extra 180 degrees: a front sensor at
                                // 270 becomes 90.
                                startOrientation += 180;
                                startOrientation %= 360;
                            }

                            camera.setDisplayOrientation(startOrientation);
                        } catch (Throwable e) {
                            //swallow if not supported
                        }

                        //clear any focus and metering areas left from before
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            if (cameraParams.getMaxNumFocusAreas() > 0) {
                                // Null resets the areas to the driver's default, and the indicator
                                // returns to the center.
                                cameraParams.setFocusAreas(null);
                            }
                            if (cameraParams.getMaxNumMeteringAreas() > 0) {
                                cameraParams.setMeteringAreas(null);
                            }

                            CameraActivity.FocusState.focusRect = null;
                        }

                        try {
                            // A rejected parameter set is logged, and the preview is still started
                            // with the camera's previous settings.
                            camera.setParameters(cameraParams);
                        } catch (Exception e) {
                            //swallow protecting from crashes
                            Ln.e(e, "set parameters failed :/ ");
                        }

                        try {
                            // The platform preview goes to the recording surface, while the YUV
                            // view draws frames through its own startPreview.
                            recordPreviewSurface.setVisibility(View.VISIBLE);
                            camera.setPreviewDisplay(recordPreviewSurface.getHolder());
                            camera.startPreview();

                            // Flash controls reflect the parameters the camera actually accepted.
                            updateFlashButton(camera.getParameters());

                            previewView.startPreview(camera, savedState.getQuality());

                            // The tap matrix uses the laid-out view size and the current camera's
                            // orientation, so it is rebuilt on every preview start.
                            updateTapMatrix();
                            startFocusTimeout();

                            dispatchAsync(new TutorialEvent(TutorialEvent.Type.InitializedCamera));
                        } catch (Exception e) {
                            // Any failure while starting shows the retry dialog and stops the
                            // watchdog.
                            showCameraErrorDialog();
                            cancelFocusTimeout();
                        }
                    }
                }
            }
        }
    }

    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
        builder.setTitle(2131493571);
        builder.setMessage(2131493572);
        builder.setCancelable(true);
        // Dismissing the dialog or pressing its negative button behaves like back; the positive
        // button retries initialization.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handleBackPressed();
            }
        });
        builder.setNegativeButton(2131493574, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                handleBackPressed();
            }
        });
        builder.setPositiveButton(2131493573, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                requestInitialize();
            }
        });

        SafeDialog.show(builder.create());
    }

    @SuppressWarnings("unused")
    private int[] chooseFpsRange(Camera.Parameters params) {
        // Each range scores the sum of both ends' distances from DEFAULT_FPS. For example, [15000,
        // 30000] scores 15000 and [7000, 15000] scores 8000, so the second wins. A tie keeps the
        // earlier range, and null is returned when none are reported.
        int bestScore = Integer.MAX_VALUE;
        int[] bestRange = null;
        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();

        if (fpsRanges != null && fpsRanges.size() >= 0) {
            for (int[] range : fpsRanges) {
                int score = Math.abs(DEFAULT_FPS - range[0]) +
                        Math.abs(DEFAULT_FPS - range[1]);
                if (score < bestScore) {
                    bestScore = score;
                    bestRange = range;
                }
            }
        }

        return bestRange;
    }

    final void updateFocusIndicatorPosition() {
        int ax = 0, ay = 0;

        // A tapped rectangle puts the indicator at its top-left corner. Otherwise the indicator is
        // centered: a view spanning 0 to 1080 with a 100-pixel indicator gives 490.
        if (CameraActivity.FocusState.focusRect != null) {
            ax = CameraActivity.FocusState.focusRect.left;
            ay = CameraActivity.FocusState.focusRect.top;
        } else {
            //set to center
            ax = (previewView.getLeft() + previewView.getRight() - CameraActivity.FocusState.inidicatorDimension) / 2;
            ay = (previewView.getTop() + previewView.getBottom() - CameraActivity.FocusState.inidicatorDimension) / 2;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusIndicator.getLayoutParams();
        layoutParams.setMargins(ax, ay, 0, 0);
        focusIndicator.setLayoutParams(layoutParams);
    }

    private void setFocusState(FocusState state) {
        this.focusState = state;

        // Only the FOCUSING and FOCUSED states refresh the timestamp that isUptoDate checks.
        if (state != FocusState.UNKNOWN)
            CameraActivity.FocusState.lastUpdated = System.currentTimeMillis();

        updateFocusIndicatorPosition();

        // UNKNOWN hides the indicator, FOCUSING shows its empty drawable state and FOCUSED shows
        // its focused state.
        switch (this.focusState) {
            case UNKNOWN:
                focusIndicator.setVisibility(View.GONE);
                break;

            case FOCUSING:
                focusIndicator.getBackground().setState(new int[]{android.R.attr.state_empty});
                focusIndicator.setVisibility(View.VISIBLE);
                break;

            case FOCUSED:
                focusIndicator.getBackground().setState(new int[]{android.R.attr.state_focused});
                focusIndicator.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void updateTapMatrix() {
        if (savedState.getCameraInfo() != null) {
            // prepareMatrix maps camera driver coordinates to view pixels; its inverse maps taps
            // back into driver space.
            Matrix tapMatrix = new Matrix();
            prepareMatrix(tapMatrix, isFrontCamera(), savedState.getCameraInfo().orientation, previewView.getWidth(), previewView.getHeight());

            inverseTapMatrix = new Matrix();
            tapMatrix.invert(inverseTapMatrix);
        }
    }

    private void focusAtPoint(boolean force, @Nullable Camera.AutoFocusCallback callback, int x, int y) {
        // Without focus-area support or a tap matrix, the whole frame is focused and the indicator
        // goes back to the center.
        if (!supportsFocusAreas() || inverseTapMatrix == null) {
            //fall back to full area focus.
            CameraActivity.FocusState.focusRect = null;
            autoFocus(force, callback);

            return;
        }

        //get rid of face-detection listener
        try {
            // Face detection is stopped so it does not compete with the tapped area; failures are
            // only logged.
            camera.stopFaceDetection();
        } catch (Throwable e) {
            Ln.e(e, "could not stop face detection");
        }

        int maxAreas = camera.getParameters().getMaxNumFocusAreas();

        if (savedState.getCameraInfo() == null || maxAreas < 1) {
            //full screen metering
            CameraActivity.FocusState.focusRect = null;
            autoFocus(force, callback);

            return;
        }

        //focus rectangle at tap
        CameraActivity.FocusState.updateFocusRect(x, y, previewView.getWidth(), previewView.getHeight());

        Rect focusArea = new Rect();
        // The focus area is the size of the indicator. The metering area is 1.25 times that, so a
        // 100-pixel indicator meters a 125-pixel square before it is mapped.
        calculateTapArea(inverseTapMatrix, CameraActivity.FocusState.inidicatorDimension, CameraActivity.FocusState.inidicatorDimension,
                1f, x, y, previewView.getWidth(), previewView.getHeight(),
                focusArea);

        //metering region that is 1.25x bigger than the focus area
        Rect meteringArea = new Rect();
        calculateTapArea(inverseTapMatrix, CameraActivity.FocusState.inidicatorDimension, CameraActivity.FocusState.inidicatorDimension,
                1.25f, x, y, previewView.getWidth(), previewView.getHeight(),
                meteringArea);

        List<Camera.Area> focusAreas = new ArrayList<Camera.Area>(1);
        // A single area with weight 1.
        focusAreas.add(new Camera.Area(focusArea, 1));

        Camera.Parameters params = camera.getParameters();
        params.setFocusAreas(focusAreas);

        //set metering areas
        if (params.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringRectangles = new ArrayList<Camera.Area>(1);
            meteringRectangles.add(new Camera.Area(meteringArea, 1));
            params.setMeteringAreas(meteringRectangles);
        }

        camera.setParameters(params);

        autoFocus(force, callback);

        Ln.d("received focus areas");
    }

    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
                                     int viewWidth, int viewHeight) {
        // Need mirror for front camera.
        matrix.setScale(mirror ? -1 : 1, 1);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        matrix.postRotate(displayOrientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        int width = viewWidth;
        int height = viewHeight;
        // Example with a 1080x1080 view, orientation 90 and no mirroring: driver point (1000, 0)
        // rotates to (0, 1000), scales to (0, 540) and translates to (540, 1080), the bottom
        // center of the view.
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
    }

    public void calculateTapArea(Matrix matrix, int focusWidth, int focusHeight, float areaMultiple,
                                 int x, int y, int previewWidth, int previewHeight, Rect rect) {
        // Builds a square around the tap, kept inside the preview, then maps it through the given
        // matrix. A tap at x 50 with a 100-pixel area in a 1080-pixel preview clamps left to 0.
        int areaWidth = (int) (focusWidth * areaMultiple);
        int areaHeight = (int) (focusHeight * areaMultiple);
        int left = clamp(x - areaWidth / 2, 0, previewWidth - areaWidth);
        int top = clamp(y - areaHeight / 2, 0, previewHeight - areaHeight);
        RectF rectF = new RectF(left, top, left + areaWidth, top + areaHeight);
        matrix.mapRect(rectF);
        rectFToRect(rectF, rect);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        // Each edge is rounded on its own, so the result can be one pixel larger or smaller than
        // the float rectangle.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    public static int clamp(int x, int min, int max) {
        // max is checked first, so when max is below min, as happens when the area is wider than
        // the preview, the result is max.
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    private void autoFocus(boolean force, @Nullable final Camera.AutoFocusCallback callback) {
        try {
            //a focus run is already going on, only hand over the callback
            if (focusState == FocusState.FOCUSING
                    && !force
                    && callback != null) {
                // While a focus run is already going and the call is not forced, only the
                // follow-up is attached to the running run.
                autoFocusCallback.setCallback(callback);
            } else {
                // If focus changed less than UP_TO_DATE_MS ago, the running focus is cancelled and
                // the new run waits the stored delay; otherwise it starts after 1 ms.
                boolean stateUpToDate = CameraActivity.FocusState.isUptoDate();

                int delay = 1;

                //reset focus
                if (stateUpToDate) {
                    camera.cancelAutoFocus();
                    delay = CameraActivity.FocusState.autoFocusDelay;
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setFocusState(FocusState.FOCUSING);
                            // A null callback clears any follow-up left by an earlier run.
                            autoFocusCallback.setCallback(callback);
                            camera.autoFocus(autoFocusCallback);
                        } catch (@SuppressWarnings("all") Throwable e) {
                            Ln.e(e, "Error while auto focusing :/");
                            // Any failure when starting focus resets the indicator instead of
                            // leaving it stuck in FOCUSING.
                            setFocusState(FocusState.UNKNOWN);
                        }
                    }
                }, delay);
            }
        } catch (Throwable e) {
            Ln.e(e, "Error while auto focusing :/");
            setFocusState(FocusState.UNKNOWN);
        }
    }

    private void focusAndCapture() {
        System.gc();

        if (supportsAutoFocusMode(camera)) {
            try {
                // if we just did auto-focus, and it has been so recently that we don't need to do auto-focus again.
                if (focusState == FocusState.FOCUSED && CameraActivity.FocusState.isUptoDate()) {
                    takePicture();
                } else {
                    //first, get focused
                    autoFocus(false, new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            takePicture();
                        }
                    });
                }
            } catch (Exception e) {
                takePicture();
            }
        } else {
            takePicture();
        }
    }

    protected void restartCamera() {
        // Nothing happens before initialization or while a restart is still pending.
        if (needsInit || restarting) {
            return;
        }

        restarting = true;
        try {
            releaseCamera();
            refreshPreviewSurface();
            // A restart begins a new round of open attempts for startPreview.
            cameraRetryCount = 0;

            // The 200 ms delay lets the released camera settle before startPreview opens it again;
            // the restarting flag is cleared just before.
            ThreadUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    restarting = false;

                    startPreview();
                }
            }, 200);
        } catch (@SuppressWarnings("all") Throwable e) {
            restarting = false;
        }
    }

    protected void startFocusTimeout() {
        // Only one watchdog at a time. After 15 seconds it restarts the camera, unless the first
        // preview size report or releaseCamera cancels it first.
        if (focusTimeoutRunnable == null) {
            //restart the camera if it stops working
            focusTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    focusTimeoutRunnable = null;
                    restartCamera();
                }
            };

            mHandler.postDelayed(focusTimeoutRunnable, 15000);
        }
    }

    protected void cancelFocusTimeout() {
        //remove focus runnable
        if (focusTimeoutRunnable != null) {
            try {
                // Removal errors are ignored, and the field is cleared either way.
                mHandler.removeCallbacks(focusTimeoutRunnable);
            } catch (Throwable e) {
                //swallow all
            }
        }

        focusTimeoutRunnable = null;
    }

    private void configureRecorder(CamcorderProfile profile) {
        // MediaRecorder requires the output format to be set after the sources and before the
        // encoders, so this must run between those calls and prepare.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        // The video matches the preview size chosen in startPreview, and the bitrate is fixed at
        // 700000 bits per second; frame rate and codec come from the profile.
        mediaRecorder.setVideoSize(previewSize.width, previewSize.height);
        mediaRecorder.setVideoEncodingBitRate(700000);

        mediaRecorder.setVideoEncoder(profile.videoCodec);

        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setAudioChannels(profile.audioChannels);

        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    }

    final void startVideoRecording() {
        // The mode is set first so updateFlashButton checks for torch support rather than
        // flash-on.
        setViewMode(ViewMode.VIDEO_CAPTURE);
        updateFlashButton(camera.getParameters());

        recordPreviewSurface.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // The recording surface copies the YUV view's layout, so recording shows in the same area.
        recordPreviewSurface.setLayoutParams(new RelativeLayout.LayoutParams(params));
        previewView.stopPreview(camera);
        previewView.setVisibility(View.GONE);

        mediaRecorder = new MediaRecorder();
        // The platform requires the camera to be unlocked before MediaRecorder.setCamera.
        camera.unlock();

        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

        configureRecorder(CamcorderProfile.get(savedState.getQuality(), CamcorderProfile.QUALITY_HIGH));

        // Adds the device and sensor angles and rounds to a multiple of 90. A device at 45 and a
        // sensor at 90 give 135, and 135 / 90 = 1.5 rounds to 2, so 180.
        int orientation = (deviceOrientation + savedState.getCameraInfo().orientation) % 360;
        if ((orientation % 90) != 0) {
            double round = Math.round(((double) orientation) / 90.0);
            orientation = ((int) round) * 90;
        }

        mediaRecorder.setOrientationHint(orientation);
        // Switches the saved state to a camera video before its file path is read as the output.
        savedState.useCameraVideo();
        mediaRecorder.setOutputFile(savedState.getVideoFile().getAbsolutePath());
        // Limits of 10 seconds and 10000000 bytes. Any info event, including reaching either
        // limit, stops the recording and keeps the file.
        mediaRecorder.setMaxDuration(10000);
        mediaRecorder.setMaxFileSize(10000000);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                //handle max duration and max file length
                Ln.i("video info: %d, %d", what, extra);
                stopVideoCapture(true, false);
                finishVideoCapture();
            }
        });
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                try {
                    Ln.e("error while recording video: %d, %d", what, extra);
                    // A recorder error stops the recording, discards it and chooses the mode
                    // again.
                    stopVideoCapture(false, true);
                } catch (Throwable ex) {
                    Ln.e(ex, "error while stopping video capture");
                }
            }
        });
        mediaRecorder.setPreviewDisplay(recordPreviewSurface.getHolder().getSurface());

        try {
            // If prepare or start throws, the recorder is released and set to null and a toast is
            // shown.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (@SuppressWarnings("all") Throwable ex) {
            mediaRecorder.release();
            mediaRecorder = null;

            Ln.e("error while starting video capture :(");
            SafeToast.showText("COULD NOT START VIDEO CAPTURE");
        }
    }

    private void stopVideoCapture(boolean captured, boolean reinitialize) {
        // Does nothing unless a recording is running.
        if (mediaRecorder != null) {
            try {
                // A stop that throws means the recorder has no usable file, so the recording is
                // treated as discarded.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Ln.e(e, "error while stopping video capture");
                captured = false;
            }
            mediaRecorder.release();
            mediaRecorder = null;

            // The camera is released and the busy flag freed; a discarded recording also clears
            // the saved state.
            releaseCamera();

            captureInProgress.set(false);

            if (!captured) {
                savedState.clear();
            }

            // Callers such as the record button pass false and call finishVideoCapture themselves
            // instead.
            if(reinitialize) {
                requestInitialize();
            }
        }
    }

    protected void adjustVideoLayout() {
        if (mediaPlayer == null || videoSurfaceView == null) {
            return;
        }

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        //zero video dimensions mean the player is not prepared yet
        if (videoWidth < 1 || videoHeight < 1) {
            return;
        }

        int maxWidth = previewContainer.getWidth();
        int maxHeight = previewContainer.getHeight();

        if (maxWidth < 1 || maxHeight < 1) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = videoSurfaceView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(this, null);
        }

        // Fits the video inside the container while keeping its aspect ratio. A 640x480 video
        // (1.333) in a 1080x1600 container (0.675) is limited by width, giving 1080x810. Equal
        // ratios leave the size unchanged.
        float scale = (float) videoWidth / (float) videoHeight;
        float maxScale = (float) maxWidth / (float) maxHeight;

        if (scale > maxScale) {
            //limited by max width
            layoutParams.width = maxWidth;
            layoutParams.height = Math.round((float) layoutParams.width / scale);
        } else if (scale < maxScale) {
            //limited by max height
            layoutParams.height = maxHeight;
            layoutParams.width = Math.round((float) layoutParams.height * scale);
        }

        videoSurfaceView.setLayoutParams(layoutParams);
    }

    protected void startVideoPlaybackDelayed() {
        // Gives the video surface's callback time to prepare a player; if none exists by then,
        // startVideoPlayback only logs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startVideoPlayback();
            }
        }, 100);
    }

    protected void releasePlayer() {
        // Also hides the play overlay, so it never remains over a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        playImage.setVisibility(View.GONE);
    }

    protected void takePicture() {
        try {
            // The YUV view stops taking frames before the shot, and the image URI is cleared so
            // the initial-URI branch of initializeCameraIfReady cannot win afterwards.
            previewView.stopPreview(camera);
            savedState.setImageUri(null);
            lastCaptureOrientation = deviceOrientation;
            // No raw callback is passed; the third callback receives the JPEG bytes.
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    // Frees the flag and stores the bytes with the orientation from the moment of
                    // capture, so the next initialization finds the raw bytes in the saved state.
                    captureInProgress.set(false);

                    savedState.setRawBytes(bytes, lastCaptureOrientation);
                    savedState.setMediaSource(MediaSourceType.TAKEN_FROM_CAMERA);

                    requestInitialize();
                }
            });
        } catch (@SuppressWarnings("all") Throwable e) {
            // If the camera refuses the shot, a message is shown and the mode is chosen again.
            SafeToast.showText(getString(2131493561));
            captureInProgress.set(false);
            requestInitialize();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        hideKeyboard();

        // Matched by the release in onPause.
        wakeLock.acquire();

        // Any earlier focus result is dropped, and the indicator is hidden until the next focus
        // run.
        setFocusState(FocusState.UNKNOWN);
        // The listener is registered before the initialization attempt, so a locked state blocks
        // it right away.
        savedState.registerListener(savedStateListener);

        // Usually returns at once, because window focus arrives later and onWindowFocusChanged
        // tries again.
        maybeInitialize();
    }

    private void hideKeyboard() {
        // Hiding the keyboard is best effort, so any error is ignored.
        try {
            //if keyboard was not hidden while navigating from previous activity
            getHelper().hideSoftKeyboard();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        } catch (@SuppressWarnings("all") Throwable e) {
        }
    }

    private void registerScreenReceiver() {
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (needsInit || viewMode == null) {
                    //not ready to take data yet
                    Ln.i("ignoring screen action: %s, not initialized yet", intent.getAction());
                } else if (ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    //when screen turns off, finish the current recording
                    Ln.i("got screen action: %s", intent.getAction());
                    // Turning the screen off during recording ends it, keeps the file and shows
                    // the saving dialog.
                    if (viewMode == ViewMode.VIDEO_CAPTURE) {
                        stopVideoCapture(true, false);
                        finishVideoCapture();
                    }
                }
            }
        };

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(ACTION_SCREEN_ON);
        screenFilter.addAction(ACTION_SCREEN_OFF);
        screenFilter.addAction(ACTION_USER_PRESENT);
        registerReceiver(this.screenReceiver, screenFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain after each pause starts initialization; later focus changes
        // are ignored.
        if (hasFocus && !windowFocusHandled) {
            windowFocusHandled = true;
            maybeInitialize();
        }
    }

    protected void maybeInitialize() {
        // Initialization waits for an unlocked saved state and window focus.
        if (inputLocked || !hasWindowFocus()) {
            return;
        }

        initializeCameraIfReady();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The lock acquired in onResume is released, and the next focus gain is allowed to
        // initialize again.
        wakeLock.release();
        windowFocusHandled = false;

        releaseCamera();

        // Live modes are shut down. A recording is stopped and discarded without reinitializing,
        // and a playing video's player is released. PHOTO_PREVIEW keeps its mode.
        if (viewMode == ViewMode.PHOTO) {
            setViewMode(null);
        } else if (viewMode == ViewMode.VIDEO_CAPTURE) {
            stopVideoCapture(false, false);

            setViewMode(null);
        } else if (viewMode == ViewMode.VIDEO_PREVIEW) {
            releasePlayer();

            setViewMode(null);
        }

        // On resume, initialization runs again from the saved state.
        needsInit = true;
    }

    protected void finishVideoCapture() {
        // After the camera is released, a dialog shows while an empty background task runs, and
        // then initialization can pick up the recorded video file from the saved state.
        releaseCamera();

        new DialogAsyncTask<Void, Void, Object>(this, getString(2131493565), false) {
            @Override
            protected Object internalDoInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                requestInitialize();
            }
        }.execute();
    }

    private boolean isFrontCamera() {
        // Both helpers query the platform for the camera id kept in the saved state.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(savedState.getQuality(), cameraInfo);
        return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private int getCameraOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(savedState.getQuality(), cameraInfo);
        return cameraInfo.orientation;
    }

    private Camera.Size findMatchingPictureSize(List<Camera.Size> pictureSizes, Camera.Size previewSize) {
        // Aims at eight times each preview side, keeping the preview's aspect ratio, and requires
        // a long side at least as long as the preview's. For example, a 640x480 preview targets
        // 5120x3840 with a minimum long side of 640.
        return findClosestSize(
                pictureSizes,
                previewSize.width * 8,
                previewSize.height * 8,
                SIZE_TOLERANCE,
                Integer.valueOf(Math.max(previewSize.width, previewSize.height))
        );
    }

    private Camera.Size findBestSizeForOrientation(List<Camera.Size> sizes, int orientation, final int width, final int height) {
        // A camera oriented at 90 or 270 degrees swaps the target sides, so a portrait 1080x1600
        // area is matched as 1600x1080. The longer area side is the minimum long side.
        return (orientation % 180 == 0
                ? findClosestSize(sizes, width, height, SIZE_TOLERANCE, Integer.valueOf(Math.max(width, height)))
                : findClosestSize(sizes, height, width, SIZE_TOLERANCE, Integer.valueOf(Math.max(width, height))));

    }

    private Camera.Size findClosestSize(List<Camera.Size> sizes, int width, int height, float tolerance, Integer minScreenSize) {
        if (sizes == null) {
            return null;
        }

        Camera.Size bestMatch = null;
        // The size ratio is always long side over short side, and the deviation is how far the
        // ratio of the two ratios lies from 1. A 1.5 target against a 1.333 size gives 1.125, a
        // deviation of 0.125, which passes a tolerance of 0.15.
        double targetRatio = (double) width / height;
        double minDiff = Double.MAX_VALUE;

        long minArea = Long.MAX_VALUE;

        for (Camera.Size size : sizes) {
            // Sizes whose long side is shorter than the minimum are skipped while a minimum
            // applies.
            if (minScreenSize != null && (size.width > size.height ? size.width : size.height) < minScreenSize.intValue()) {
                continue;
            }

            double ratio = targetRatio / (size.width > size.height
                    ? (double) size.width / (double) size.height
                    : (double) size.height / (double) size.width);

            if (ratio > 1) {
                ratio -= 1;
            } else {
                ratio = 1 - ratio;
            }

            if (ratio < tolerance) {
                long area = Math.abs(width * height - size.height * size.width);
                // The smallest deviation wins, and a tie goes to the size whose pixel count is
                // closer to the target's.
                if (ratio < minDiff || (ratio == minDiff && area < minArea)) {
                    bestMatch = size;
                    minDiff = ratio;
                    minArea = area;
                }
            }
        }

        //nothing found, loosen the requirements
        if (bestMatch == null) {
            // With no match, the minimum size is dropped first at the same tolerance. After that,
            // each further pass doubles the tolerance.
            if (minScreenSize == null) {
                return findClosestSize(sizes, width, height, tolerance * 2, null);
            } else {
                return findClosestSize(sizes, width, height, tolerance, null);
            }
        }

        return bestMatch;
    }

    private boolean writeBitmap(Uri outputUri, Bitmap bitmap) {
        boolean saved = false;
        OutputStream os;

        try {
            // Deletes any file at the URI's path before the content resolver opens the stream for
            // writing.
            File outputFile = new File(outputUri.getPath());
            outputFile.delete();

            os = getContentResolver().openOutputStream(outputUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[16 * 1024];

            // Written as a JPEG at quality 100; true is returned only after the stream has been
            // flushed and closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();

            Ln.d("done writing bitmap to the given URI");
            saved = true;

        } catch (FileNotFoundException fnf) {
            Ln.e(fnf, "could not open given URI :/");
        } catch (IOException ioe) {
            Ln.e(ioe, "could not flush output stream for bitmap :/");
        } catch (@SuppressWarnings("all") Throwable t) {
            Ln.e(t, "unexpected exception ");
        }
        return saved;
    }

    public static Intent intentFor(Activity activity, CameraController.CameraPromptParams params) {
        // Sets the video extra from the params' allowGallery, the front-camera preference from
        // forceDirect, the initial photo from the output URI, and gallery-only from the flagged
        // setting.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CameraActivity.EXTRA_ENABLE_VIDEO, params.isAllowGallery());
        if (params.isForceDirect()) {
            intent.putExtra(CameraActivity.EXTRA_PREFER_FRONT_CAMERA, true);
        }
        if (params.getOutputUri() != null) {
            intent.putExtra(CameraActivity.EXTRA_INITIAL_PHOTO_URI, params.getOutputUri());
        }
        if (params.isFlagged()) {
            intent.putExtra(CameraActivity.EXTRA_GALLERY_ONLY, true);
        }
        return intent;
    }

    private boolean supportsAutoFocusMode(Camera camera) {
        // False when the camera reports no focus modes or lacks auto mode.
        Camera.Parameters params = camera.getParameters();
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        return (supportedFocusModes != null
                && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    private void clearAutoFocusDelayPref() {
        // Removes the stored delay for the current camera id only.
        SharedPreferences.Editor ed = this.preferences.edit();
        ed.remove(AUTOFOCUS_DELAY_PREF_PREFIX + savedState.getQuality());
        ed.commit();
    }

    private boolean setVerticalMargin(int verticalMarginPixels) {
        // A negative leftover, as when the surface is larger than the area, is stored as 0; every
        // path returns true.
        if (verticalMarginPixels <= 0) {
            verticalMarginPixels = 0;
        }

        if (this.verticalMargin == null) {
            this.verticalMargin = verticalMarginPixels;
            return true;
        } else if (!this.verticalMargin.equals(verticalMarginPixels)) {
            this.verticalMargin = verticalMarginPixels;
            return true;
        }

        return this.verticalMargin.equals(verticalMarginPixels);
    }

    private int getVerticalMargin(int defaultValue) {
        // The default is returned until a first sizing pass stores a margin.
        return verticalMargin == null ? defaultValue : verticalMargin;
    }

    private boolean setHorizontalMargin(int margin) {
        // Same rules as setVerticalMargin: negatives become 0 and every path returns true.
        if (margin <= 0) {
            margin = 0;
        }

        if (this.horizontalMargin == null) {
            this.horizontalMargin = margin;
            return true;
        } else if (!this.horizontalMargin.equals(margin)) {
            this.horizontalMargin = margin;
            return true;
        }

        return this.horizontalMargin.equals(margin);
    }

    private int getHorizontalMargin(int defaultValue) {
        return horizontalMargin == null ? defaultValue : horizontalMargin;
    }

    final boolean saveAutoFocusDelay(int autofocusDelay) {
        // Stored per camera id; returns whether the commit succeeded.
        String prefKey = AUTOFOCUS_DELAY_PREF_PREFIX + savedState.getQuality();
        SharedPreferences.Editor ed = this.preferences.edit();
        ed.putInt(prefKey, autofocusDelay);
        return ed.commit();
    }

    private int loadAutoFocusDelay() {
        String prefKey = AUTOFOCUS_DELAY_PREF_PREFIX + savedState.getQuality();
        // Defaults to 1 ms when nothing is stored for this camera.
        return this.preferences.getInt(prefKey, 1);
    }

    private String getLastFilterName() {
        return this.preferences.getString(LAST_FILTER_PREF_KEY, null);
    }

    private void saveFilterName(BaseRenderFilter filter) {
        // A null or default filter removes the key, so the next fresh start keeps the default
        // filter.
        if (filter == null || filter instanceof DefaultRenderFilter) {
            this.preferences.edit().remove(LAST_FILTER_PREF_KEY).commit();
        } else {
            this.preferences.edit().putString(
                    LAST_FILTER_PREF_KEY, filter.getName()
            ).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one onCreate reads, so the session survives recreation.
        outState.putParcelable("camera_activity_saved_state", savedState);
        super.onSaveInstanceState(outState);
    }

/**
 * Reports the outcome of loading or showing media; onError may receive a null message, for example
 * from an exception without one.
 */
public interface ActionListener {

    public abstract void onError(@Nullable String s);

    public abstract void onSuccess();
}

/**
 * The null view mode means a loading or picker state with all controls hidden.
 */
enum ViewMode {
    PHOTO, PHOTO_PREVIEW, VIDEO_CAPTURE, VIDEO_PREVIEW
}

/**
 * Focus indicator state; the statics hold the focus rectangle on screen and when focus last changed.
 */
enum FocusState {
    UNKNOWN, FOCUSING, FOCUSED;

    /** a focus result older than this needs a new focus run */
    static final long UP_TO_DATE_MS = 3000;

    /**
     * Static fields are shared by every instance. focusRect is in preview-view pixels, and null
     * means a centered indicator and whole-frame focus.
     */
    static Rect focusRect;
    static int inidicatorDimension;
    /**
     * Milliseconds to wait before a new focus run after cancelling a recent one;
     * refreshLayoutSettings loads it for the current camera.
     */
    static int autoFocusDelay = 1;
    /**
     * Time of the last FOCUSING or FOCUSED state, in milliseconds.
     */
    static long lastUpdated;

    static boolean isUptoDate() {
        // A focus change 2000 ms ago is up to date; one 3000 ms ago is not.
        return System.currentTimeMillis() - lastUpdated < UP_TO_DATE_MS;
    }

    /** centers the indicator on the tap, kept inside the width x height preview */
    static void updateFocusRect(int x, int y, int width, int height) {
        // Centers the square on the tap and clamps it into the view. A tap at x 30 with a
        // 100-pixel indicator gives min(-20, width - 100), and the max with 0 makes the left edge
        // 0.
        int left = Math.max(0, Math.min(x - inidicatorDimension / 2, width - inidicatorDimension));
        int top = Math.max(0, Math.min(y - inidicatorDimension / 2, height - inidicatorDimension));
        focusRect = new Rect(left, top, left + inidicatorDimension, top + inidicatorDimension);
    }
}

/**
 * Marks the focus result and hands it to the callback of the current focus run.
 */
class PathAutoFocusCallback implements Camera.AutoFocusCallback {
    private Camera.AutoFocusCallback callback;

    void setCallback(@Nullable Camera.AutoFocusCallback callback) {
        // Set before each focus run; null means the run only updates the indicator.
        this.callback = callback;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Success shows the focused indicator; failure hides it.
        setFocusState(success ? FocusState.FOCUSED : FocusState.UNKNOWN);
        Camera.AutoFocusCallback current = callback;
        // The follow-up is cleared before it is called, so a follow-up that starts another focus
        // run keeps the callback it sets.
        callback = null;
        if (current != null) {
            current.onAutoFocus(success, camera);
        }
    }
}

/**
 * AsyncTask that shows a progress dialog with the given message (none when null) while it runs.
 */
abstract static class DialogAsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
    private final android.app.ProgressDialog dialog;

    DialogAsyncTask(Activity activity, @Nullable String message, boolean cancelable) {
        // A dialog is built only when there is a message; with null, the task runs without any
        // visible progress.
        if (message != null) {
            dialog = new android.app.ProgressDialog(activity);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
        } else {
            dialog = null;
        }
    }

    protected abstract Result internalDoInBackground(Params... params);

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background work starts.
        if (dialog != null) {
            SafeDialog.show(dialog);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        return internalDoInBackground(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        // Subclasses that override onPostExecute must call super, or the dialog stays on screen.
        if (dialog != null) {
            SafeDialog.dismiss(dialog);
        }
    }
}
}
