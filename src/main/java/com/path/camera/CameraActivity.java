/*
 * Runs a full-screen flow that captures or opens a photo or video, lets the user edit, crop, trim
 * or pick a cover for it, and hands the result back to the caller. Each UiMode constant carries a
 * bit mask of the views to show, and setUiMode applies it: it sets visibilities, creates or drops
 * the trim view and recording bar, and adjusts system bars and margins. Camera work goes through
 * CameraController2, which reports back through the CameraEventListener callbacks here; the
 * listener is attached on each camera grant in onResume and detached in onPause. Most capture,
 * load and mode-switch paths first claim operationInProgress with compareAndSet, so a second
 * request is dropped while one is pending. Export queues the media on a background job and returns
 * the output URI either to a delegate fetched from TempObjectStore or through setResult.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.camera.MediaSourceType;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.purchase.DeletedPurchaseEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.SystemBarTinter;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;
import com.path.jobs.NormalJobManager;
import com.path.util.TempObjectStore;
import com.path.views.VideoTrimView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements CameraEventListener so the controller's preview, picture, surface, error and focus
 * callbacks land in this activity.
 */
public class CameraActivity extends BaseActivity implements CameraEventListener {

    /**
     * Intent extra holding a key for TempObjectStore. The object stored under that key becomes
     * resultDelegate, which receives the result instead of setResult, but only when
     * PARAM_REQUEST_CODE is also present.
     */
    public static final String PARAM_RESULT_DELEGATE = "camera_activity_result_delegate";
    /**
     * Read only when the extra is present, so requestCode stays null otherwise and export falls
     * back to setResult.
     */
    public static final String PARAM_REQUEST_CODE = "intent_request_code";

    /* PUBLIC */

    public static final String PARAM_ENABLE_VIDEO = "enable_video";
    /**
     * Boolean extra: true selects the front-facing camera, while false or absent selects the back
     * one.
     */
    public static final String PARAM_PREFER_FRONT_CAMERA = "prefer_front_camera";

    /**
     * A camera activity is capable of loading a media file directly to video edit mode and opening
     * a photo for photo editing.
     */
    public static final String PARAM_INITIAL_VIDEO_URI = "initial_video_uri";
    /**
     * When both initial URIs are given, the photo one wins and the activity opens in PhotoEditing;
     * the video URI is then ignored.
     */
    public static final String PARAM_INITIAL_PHOTO_URI = "initial_photo_uri";

    /**
     * Result extra holding the URI of a new temp mp4, which is set as the output of the media
     * before it is queued for export.
     */
    public static final String RESULT_VIDEO_URI = "video_uri";

    /**
     * Cover picture (frame) for videos.
     */
    public static final String RESULT_COVER_BITMAP = "cover_bitmap";
    /**
     * Result extra holding the confirmed cover position in seconds as a double; it is always put,
     * with 0.0 when no cover was confirmed.
     */
    public static final String RESULT_VIDEO_COVER_SECOND = "video_cover_sec";

    /**
     * Result codes passed to setResult or the delegate, chosen only by whether the media source
     * type is TAKEN_FROM_CAMERA.
     */
    public static final int RESULT_VIDEO_TAKEN_FROM_CAMERA = 203;
    public static final int RESULT_VIDEO_TAKEN_FROM_FILESYSTEM = 204;

    /**
     * Put into the result only when a filter is set on the media and it is not the default filter.
     */
    public static final String RESULT_FILTER_NAME = "filter_name";

    /* END OF PUBLIC */
	
	public static final int MAX_VIDEO_DURATION = 120000;

    /**
     * Becomes the parent of the recording progress bar when the aspect ratio is 9:16.
     */
    @BindView(R.id.root_container) RelativeLayout rootContainer;
    @BindView(R.id.top_controllers) View topControllers;
    @BindView(R.id.bottom_controllers) View bottomControllers;
    @BindView(R.id.photo_container) View photoContainer;
    @BindView(R.id.video_container) FrameLayout videoContainer;
    @BindView(R.id.video_controllers) ViewGroup videoControllers;
    @BindView(R.id.capture_taken) View videoRecordingIndicator;
    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.photo_controllers) View photoControllers;
    @BindView(R.id.aspect_ratio_button) ImageButton aspectRatioButton;
    @BindView(R.id.photo_crop_button) View photoEditButton;
    @BindView(R.id.filter_button) ImageButton filterButton;
    @BindView(R.id.flash_mode_button) ImageButton flashModeButton;
    @BindView(R.id.take_button) ImageButton takeButton;
    /**
     * Index 0 stands for photo and 1 for video; the picker is shown only when video is enabled.
     */
    @BindView(R.id.camera_picker) HorizontalPicker cameraPicker;
    /**
     * The recording progress bar is positioned against this view's id in the 1:1 and 3:4 ratios.
     */
    @BindView(R.id.preview) AutoFitTextureView preview;
    @BindView(R.id.controls) View captureControllers;
    /**
     * Its RelativeLayout rules are rewritten by setAspectRatio each time a capture mode is
     * entered.
     */
    @BindView(R.id.preview_container) RelativeLayout previewContainer;
    @BindView(R.id.switch_camera_button) ImageButton switchCameraButton;
    @BindView(R.id.confirm) TextView nextButton;
    @BindView(R.id.cancel) ImageButton cancelButton;
    @BindView(R.id.filter_picker) FilterPicker filterPicker;
    @BindView(R.id.effect_picker) PhotoEffectPicker photoEffectPicker;
    @BindView(R.id.crop_controllers) CropControllers cropControllers;
    @BindView(R.id.crop_view) CropView cropView;
    @BindView(R.id.photo_effect_button) View photoFilterButton;
    @BindView(R.id.photo_sticker_button) View photoStickerButton;
    @BindView(R.id.photo_edit_view) PhotoView photoView;
    @BindView(R.id.progress) ProgressBar progressBar;
    @BindView(R.id.btn_trim_video) View videoTrimButton;
    @BindView(R.id.btn_grab_cover) View videoCoverCaptureButton;
    @BindView(R.id.btn_filter_video) View videoFiltersButton;

    /**
     * Read by setUiMode: when true, capture modes hide the system bars and other modes pin the
     * controllers at full margins; when false, other modes show the bars and capture modes pin the
     * controllers at zero margin.
     */
    public boolean fullScreenMode;

    /**
     * Owns the camera's mode, facing, aspect ratio, filter, flash and recording. It is created in
     * onCreate before the pickers and listeners read from it.
     */
    CameraController2 cameraSettings;
    /**
     * Window decor view whose system UI flags are set here; it is null until onCreate assigns it,
     * which showSystemUi checks.
     */
    View decorView;
    /**
     * Created lazily on the first camera grant and reused, then enabled on each resume where
     * possible and disabled on pause.
     */
    private OrientationEventListener orientationListener;
    /**
     * Device rotation passed to computeJpegOrientation when recording starts; it starts at 0.
     */
    int rotation = 0;
    /**
     * Handles preview size, the focus indicator and control visibility for the live camera.
     */
    CameraGestureController cameraManager;
    /**
     * Bar heights in pixels that applyControllerMargins scales; the status bar height falls back
     * to 0 when no tinter is available.
     */
    private int navigationBarHeight;
    int statusBarHeight;
    ActivityResultHandler resultDelegate;
    /**
     * Boxed so that null can mean no request code was passed in the intent.
     */
    Integer requestCode;

    /**
     * Renderer objects handed to releaseRenderer together and nulled together in
     * releaseGlResources.
     */
    com.kakao.fotocell.corinne.core.FrameProcessor fotocellCore;
    com.kakao.fotocell.corinne.io.VideoInput fotocellInput;
    com.kakao.fotocell.corinne.io.SurfaceOutput fotocellOutput;

    // hide/show animation manager of title bar and controllers
    ValueAnimator controllersAnimator;

    // holds currently loaded media
    CapturedMedia mediaSource;

    /**
     * Exists only while the mode carries FLAG_VIDEO_EDIT: setUiMode creates it on entering such a
     * mode and nulls it on leaving, so code outside those modes must expect null.
     */
    VideoTrimView videoTrimView;
    /**
     * Removed from its parent on every setUiMode call and re-inflated only for modes with the
     * recording indicator, so it is non-null only in VideoRecording.
     */
    ProgressBar recordingProgress;

    /**
     * Consumed on the first camera grant and then nulled, so later resumes do not load it again.
     */
    private Uri initialUri = null;
    /**
     * Forced to false below API level 18 regardless of the intent extra; it also decides whether
     * the photo/video picker is visible.
     */
    private boolean videoEnabled = false;
    /**
     * Cancelled before a new one is made, when recording stops, when starting fails and in
     * onDestroy.
     */
    private CountDownTimer recordingTimer;
    /**
     * Cleared by exportVideo so the media handed to the background job is not released when the
     * activity is destroyed.
     */
    private boolean releaseOnDestroy = true;
    long startMillis;

    /**
     * Attached to the result as RESULT_COVER_BITMAP only when it is non-null.
     */
    ManagedTempFile coverBitmap;

    /**
     * Null until onCreate picks a mode; setUiMode assigns it before applying visibilities, because
     * setVisibilityForMode reads its mask.
     */
    UiMode uiMode = null;


    /**
     * Used to guard camera related touches, key events.
     */
    AtomicBoolean operationInProgress = new AtomicBoolean(false);

    /**
     * Focus can return with the bars showing again, after a dialog for example, so the immersive
     * flags are reapplied whenever focus comes back in a capture mode.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isCapturingMode(uiMode)) {
            hideSystemUi();
        }
    }

    /**
     * The LAYOUT flags lay content out as if the bars were hidden, so showing or hiding them does
     * not resize the views; controller margins handle the overlap instead.
     */
    final void hideSystemUi() {
        // setUiMode also calls this, and it has no effect outside the capture modes.
        if (!isCapturingMode(uiMode)) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE exists only from KitKat on; it keeps the bars hidden while the user touches
        // the screen, until an edge swipe brings them back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Drops the HIDE flags but keeps the LAYOUT ones, so the bars reappear over the content
     * without the layout jumping; setUiMode and onDestroy call it.
     */
    private void showSystemUi() {
        // Null until onCreate has assigned the decor view.
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * marginFactor runs from 0 (bars hidden) to 1 (bars shown); SystemUiVisibilityHandler animates
     * it in between. For example, a status bar of 72 px gives a top margin from 0 to 72 px.
     */
    void applyControllerMargins(float marginFactor) {
        if (topControllers == null) {
            // not bound yet
            return;
        }
        // Only the margin field is changed in place; requestLayout is what makes each change take
        // effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topControllers.getLayoutParams();
        params.topMargin = Math.round(statusBarHeight * marginFactor);
        topControllers.requestLayout();

        params = (ViewGroup.MarginLayoutParams) bottomControllers.getLayoutParams();
        params.bottomMargin = Math.round(navigationBarHeight * marginFactor);
        bottomControllers.requestLayout();

        // The filter picker, effect picker and crop controls also sit at the bottom, so each gets
        // the same navigation bar margin as bottomControllers.
        params = (ViewGroup.MarginLayoutParams) filterPicker.getLayoutParams();
        params.bottomMargin = Math.round(navigationBarHeight * marginFactor);
        filterPicker.requestLayout();

        params = (ViewGroup.MarginLayoutParams) photoEffectPicker.getLayoutParams();
        params.bottomMargin = Math.round(navigationBarHeight * marginFactor);
        photoEffectPicker.requestLayout();

        params = (ViewGroup.MarginLayoutParams) cropControllers.getLayoutParams();
        params.bottomMargin = Math.round(navigationBarHeight * marginFactor);
        cropControllers.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate is looked up by its key; if no key is passed, resultDelegate stays null and
        // export uses setResult.
        final String delegateParam = getIntent().getStringExtra(PARAM_RESULT_DELEGATE);
        if (delegateParam != null) {
            resultDelegate = TempObjectStore.retrieve(delegateParam);
        }
        if (getIntent().hasExtra(PARAM_REQUEST_CODE)) {
            requestCode = getIntent().getIntExtra(PARAM_REQUEST_CODE, 0);
        }

        SystemBarTinter tinter = SystemBarTinter.getInstance((Context) this);
        navigationBarHeight = SystemBarTinter.getNavBarHeight(this);
        // With no tinter, the status bar height is 0, so the top margin stays at 0 for any margin
        // factor.
        statusBarHeight = tinter != null ? tinter.getStatusBarHeight(false) : 0;

        decorView = getWindow().getDecorView();
        // Registered before the content view is set; applyControllerMargins returns early while
        // the views are still unbound.
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityHandler(this));

        setContentView(R.layout.camera);

        // Both purchase events lead to the same filter refresh in the onEventMainThread handlers
        // below.
        EventBus.getDefault().register(this, DeletedPurchaseEvent.class, new Class[] { NewPurchaseEvent.class });

        // Created before the pickers below read its current filter and mode.
        cameraSettings = new CameraController2();
        // A single listener object handles every button and picker on the screen.
        CameraClickListener clickListener = new CameraClickListener(this);
        aspectRatioButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        filterPicker.setFilterListener(clickListener);
        filterPicker.setSelectedFilter(cameraSettings.getFilter(), false);
        cameraPicker.setOnItemSelectedListener(clickListener);
        // Picker index 0 means photo and 1 means video, matching the controller's current mode.
        cameraPicker.setSelectedItem(cameraSettings.getMode() == CameraMode.Photo ? 0 : 1);
        takeButton.setOnClickListener(clickListener);
        flashModeButton.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        photoFilterButton.setOnClickListener(clickListener);
        photoStickerButton.setOnClickListener(clickListener);
        photoEditButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        videoTrimButton.setOnClickListener(clickListener);
        videoCoverCaptureButton.setOnClickListener(clickListener);
        videoFiltersButton.setOnClickListener(clickListener);

        // After every layout pass the picker scrolls back to the selected filter;
        // refreshFilterPicker does nothing while the picker is hidden.
        filterPicker.getViewTreeObserver().addOnGlobalLayoutListener(() -> { refreshFilterPicker(); });

        mediaSource = new CapturedMedia(this, new MediaListener(this));

        cropControllers.setCallback(new CropCallback(this));
        photoView.setCallback(new PhotoViewCallback(this));

        cameraManager = new CameraGestureController(this, cameraSettings,
                getWindow().getDecorView(), new FilterPickerCallback(this));

        boolean preferFrontCamera = false;
        final Intent intent = getIntent();
        if (intent != null) {
            preferFrontCamera = intent.getBooleanExtra(PARAM_PREFER_FRONT_CAMERA, false);
            videoEnabled = intent.getBooleanExtra(PARAM_ENABLE_VIDEO, false);
            Uri photoUri = intent.getParcelableExtra(PARAM_INITIAL_PHOTO_URI);
            Uri videoUri =  intent.getParcelableExtra(PARAM_INITIAL_VIDEO_URI);

            // A photo URI takes precedence; with neither URI, uiMode stays null and is chosen
            // below.
            if (photoUri != null) {
                uiMode = UiMode.PhotoEditing;
                initialUri = photoUri;
            } else if (videoUri != null) {
                uiMode = UiMode.VideoEditing;
                initialUri = videoUri;
            }
        }

        cameraSettings.setFacing(preferFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);

        // Video is turned off below API level 18, overriding the intent extra.
        if (SdkVersion.isSdkBefore(18)) {
            videoEnabled = false;
        }

        // Example: controller mode Video with video enabled gives VideoCapturing, while Video mode
        // with video disabled, or Photo mode, gives PhotoCapturing.
        if (uiMode == null) {
            uiMode = cameraSettings.getMode() != CameraMode.Photo && videoEnabled
                    ? UiMode.VideoCapturing : UiMode.PhotoCapturing;
        }

        // With only one camera, the switch button stays visible in capture modes but is disabled.
        if (!CameraHelper.hasMultipleCameras()) {
            switchCameraButton.setEnabled(false);
        }
    }

    private void refreshFilterPicker() {
        // Scrolling a hidden picker is skipped; it is only re-aligned when it is actually on
        // screen.
        if (filterPicker.getVisibility() == View.VISIBLE) {
            filterPicker.scrollToFilter(cameraSettings.getFilter().getName(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera access is checked on every resume: denial finishes the activity, and a grant
        // restores the camera state.
        CameraHelper.checkCameraAccess(this, () -> { onCameraDenied(); }, () -> { onCameraGranted(); });
    }

    private void onCameraGranted() {
        restoreCameraState();
    }

    private void onCameraDenied() {
        finish();
    }

    private void restoreCameraState() {
        // Callbacks are reattached first because onPause cleared them.
        cameraSettings.setEventListener(this);
        // The initial URI wins over the current mode only on the first grant; later resumes
        // reapply the current mode through setUiMode.
        if (initialUri != null) {
            if (uiMode == UiMode.PhotoEditing) {
                editPhotoUri(initialUri);
            } else {
                loadMedia(initialUri);
            }
            initialUri = null;
        } else {
            setUiMode(uiMode);
        }

        // Created once and reused across resumes.
        if (orientationListener == null) {
            orientationListener = new CameraOrientationListener2(this, getContext2());
        }

        // The listener is enabled only when the device can report orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

        // Outside capture modes the bars stay visible, so a running margin animation is cancelled
        // and the controllers get full margins.
        if (!isCapturingMode(uiMode)) {
            if (controllersAnimator != null && controllersAnimator.isRunning()) {
                controllersAnimator.cancel();
            }
            applyControllerMargins(1.0f);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera is stopped and the listener cleared, so callbacks stop until
        // restoreCameraState reattaches them on the next resume.
        cameraSettings.stopCamera();
        cameraSettings.setEventListener(null);
        if (orientationListener != null) {
            orientationListener.disable();
        }

        // Reports screen time under the camera key, measured from resumedAt.
        App.coordinator.trackTiming("camera", resumedAt);
    }

    @Override
    protected void onDestroy() {
        // Skipped after export, because the queued job still holds mediaSource.
        if (releaseOnDestroy && mediaSource != null) {
            mediaSource.release();
        }
        if (recordingTimer != null) {
            recordingTimer.cancel();
        }
        super.onDestroy();
        // The bars are restored after teardown so the screen that follows is not left with hidden
        // system UI.
        showSystemUi();
    }

    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    final void handleBack(boolean allowGoingBack) {
        // When trim start plus confirmed cover time is above zero, the cover preview is paused.
        // The pause is posted to the view's queue instead of running right away.
        if (videoTrimView != null && videoTrimView.getTrimStart() + videoTrimView.getConfirmedCoverMills() > 0) {
            // stop cover preview on back press
            videoTrimView.post(() -> { stopCoverPreview(); });
        }

        // Back while recording stops the recording instead of leaving the screen.
        if (uiMode == UiMode.VideoRecording && operationInProgress.get()) {
            stopVideoRecording();
        } else if (allowGoingBack && photoEffectPicker.dismissEffect()) {
            titleView.setText(R.string.camera_edit);
        } else if (allowGoingBack && (hideWithSlide(filterPicker, bottomControllers) || hideWithSlide(photoEffectPicker, bottomControllers))) {
            titleView.setText("");
        } else if (uiMode == UiMode.PhotoEditing) {
            // confirmDiscard receives discardPhotoEdit as its follow-up; when it returns false, or
            // when going back is not allowed, the edit is dropped at once.
            if (!allowGoingBack || !photoView.confirmDiscard(this::discardPhotoEdit)) {
                discardPhotoEdit();
            }
        } else if (uiMode == UiMode.PhotoCrop) {
            setUiMode(UiMode.PhotoEditing);
        } else if (uiMode == UiMode.VideoEditing) {
            // Camera footage returns to video capture, while footage from any other source closes
            // the activity.
            mediaSource.release();
            if (mediaSource.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA) {
                setUiMode(UiMode.VideoCapturing);
            } else {
                super.onBackPressed();
            }
        } else if (uiMode == UiMode.VideoTrimming) {
            // Example: a stored file with an effective duration of 150000 exceeds
            // MAX_VIDEO_DURATION of 120000, so back from trimming leaves the activity, because it
            // cannot be edited untrimmed.
            if (mediaSource.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA ||
                    mediaSource.getEffectiveDuration() <= MAX_VIDEO_DURATION) {
                setUiMode(UiMode.VideoEditing);
            } else {
                super.onBackPressed();
            }
        } else if (uiMode == UiMode.VideoCoverCapturing) {
            setUiMode(UiMode.VideoEditing);
        } else {
            super.onBackPressed();
        }
    }

    private void stopCoverPreview() {
        videoTrimView.getTextureView().pause();
    }

    private void discardPhotoEdit() {
        photoView.release();
        // A camera photo returns to photo capture, while a photo from elsewhere closes the
        // activity.
        if (mediaSource.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA) {
            setUiMode(UiMode.PhotoCapturing);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an operation runs, every key except back is consumed, so volume or camera keys
        // cannot start another capture.
        if (operationInProgress.get() && keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        switch (keyCode) {
            // Volume and camera keys act as a shutter only in PhotoCapturing and only if the flag
            // is free; otherwise they fall through to the default handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                if (uiMode == UiMode.PhotoCapturing && operationInProgress.compareAndSet(false, true)) {
                    cameraSettings.takePicture();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    // events

    public void onEventMainThread(DeletedPurchaseEvent deletedPurchaseEvent) {
        // A purchase change alters which filters are available, so the filter list is marked dirty
        // and the picker reloads.
        FilterManager.getInstance().markDirty();
        filterPicker.refresh();
    }

    public void onEventMainThread(NewPurchaseEvent newPurchaseEvent) {
        FilterManager.getInstance().markDirty();
        filterPicker.refresh();
    }

    // camera callbacks

    @Override
    public void onPreviewStarted() {
        // The flash icon is set from the mode the controller reports once the preview is live.
        updateFlashIcon(cameraSettings.getFlashMode());
        cameraManager.showControls();
    }

    @Override
    public void onError(Throwable throwable) {
        // The dialog cannot be cancelled, so OK is the only way out, and OK finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("Camera error")
                .setMessage("Cannot connect to camera. Please restart your device.")
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> { onErrorDialogOk(dialogInterface, i); })
                .setCancelable(false)
                .create()
                .show();
    }

    private void onErrorDialogOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    @Override
    public void onSurfaceSizeChanged(int previewWidth, int previewHeight) {
        cameraManager.setPreviewSize(previewWidth, previewHeight);
    }

    @Override
    public void onPictureTaken(byte[] photoData) {
        // The raw JPEG bytes go to PhotoSaveTask, which runs with the capturing message as its
        // progress text.
        new PhotoSaveTask(this, this, getString(R.string.camera_capturing_photo), false, photoData).execute();
    }

    @Override
    public Camera.PreviewCallback getPreviewCallback() {
        // No per-frame preview callback is used.
        return null;
    }

    @Override
    public void onAutoFocusMoved(boolean capturing) {
        // The focus indicator is shown only in the two capture modes, not while recording.
        if (uiMode == UiMode.PhotoCapturing || uiMode == UiMode.VideoCapturing) {
            cameraManager.setFocusIndicatorVisible(capturing);
        }
    }

    // end of camera callbacks

    private void loadMedia(Uri sourcePath) {
        // The flag is claimed and released around a load that runs on this thread; if it is
        // already held, the URI is ignored.
        if (operationInProgress.compareAndSet(false, true)) {
            mediaSource.setSource(sourcePath, true);
            mediaSource.setFilter(cameraSettings.getFilter());
            mediaSource.loadMediaInfo();
            openVideoEditor();
            operationInProgress.set(false);
        }
    }

    private void editPhotoUri(Uri photoUri) {
        // The mode is switched before the task starts so the photo container is visible while the
        // image loads; the task shows no progress.
        setUiMode(UiMode.PhotoEditing);
        if (operationInProgress.compareAndSet(false, true)) {
            new PhotoEditTask(this, this, photoUri).setProgressShown(false).execute();
        }
    }

    @Override
    public boolean shouldMatchPictureRatio() {
        return false;
    }

    public void setUiMode(UiMode mode) {
        uiMode = mode;

        // Each view is shown only if its flag is in the mode's mask. For example, PhotoCrop shows
        // the crop view, crop controls and title and hides all the others.
        setVisibilityForMode(flashModeButton, UiMode.FLAG_FLASH_TOGGLE);
        setVisibilityForMode(switchCameraButton, UiMode.FLAG_CAMERA_TOGGLE);
        setVisibilityForMode(previewContainer, UiMode.FLAG_PREVIEW_CONTAINER);
        setVisibilityForMode(photoContainer, UiMode.FLAG_PHOTO_CONTAINER);
        setVisibilityForMode(cancelButton, UiMode.FLAG_CANCEL);
        setVisibilityForMode(nextButton, UiMode.FLAG_NEXT);
        setVisibilityForMode(captureControllers, UiMode.FLAG_CAPTURE_CONTROLLERS);
        setVisibilityForMode(photoControllers, UiMode.FLAG_PHOTO_CONTROLLERS);
        setVisibilityForMode(titleView, UiMode.FLAG_TITLE);
        setVisibilityForMode(cropView, UiMode.FLAG_PHOTO_CROP);
        setVisibilityForMode(cropControllers, UiMode.FLAG_PHOTO_CROP_CONTROLLERS);
        setVisibilityForMode(videoContainer, UiMode.FLAG_VIDEO_EDIT);
        setVisibilityForMode(videoRecordingIndicator, UiMode.FLAG_VIDEO_RECORD_INDICATOR);
        setVisibilityForMode(videoControllers, UiMode.FLAG_VIDEO_CONTROLLERS);
        setVisibilityForMode(aspectRatioButton, UiMode.FLAG_ASPECT_RATIO_TOGGLE);
        setVisibilityForMode(filterButton, UiMode.FLAG_FILTER_TOGGLE);

        // The trim view is created lazily on entering an edit mode and dropped on leaving one, so
        // it never outlives the video modes.
        if ((mode.visible & UiMode.FLAG_VIDEO_EDIT) != 0) {
            if (videoTrimView == null) {
                videoTrimView = new VideoTrimView(getContext2());
                videoTrimView.setCallback(new VideoTrimCallback(this));
                videoContainer.addView(videoTrimView);
            }
            // Cover capture uses the cover confirm flag, and the other edit modes use the video
            // confirm flag. VideoEditing carries neither bit, so its confirm mode is off, while
            // VideoTrimming's is on.
            if (mode == UiMode.VideoCoverCapturing) {
                videoTrimView.setConfirmMode(
                        (mode.visible & UiMode.FLAG_COVER_EDIT_CONFIRM) != 0,
                        UiMode.FLAG_COVER_EDIT_CONFIRM);
            } else {
                videoTrimView.setConfirmMode(
                        (mode.visible & UiMode.FLAG_VIDEO_EDIT_CONFIRM) != 0,
                        UiMode.FLAG_VIDEO_EDIT_CONFIRM);
            }
        } else {
            videoContainer.removeAllViews();
            videoTrimView = null;
        }

        // Removed on every mode change, so a new bar is inflated each time recording starts.
        if (recordingProgress != null) {
            ((ViewGroup) recordingProgress.getParent()).removeView(recordingProgress);
            recordingProgress = null;
        }

        // Placement follows the ratio: 1:1 puts the bar below the preview, 3:4 aligns it to the
        // preview's bottom edge, and 9:16 puts it above the bottom controllers in the root. Any
        // other ratio gets no bar.
        if ((mode.visible & UiMode.FLAG_VIDEO_RECORD_INDICATOR) != 0) {
            final AspectRatio aspectRatio = cameraSettings.getAspectRatio();

            // The bar is full width and 4 dp tall.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonsViewUtils.dpToPx(4));
            ViewGroup parent = null;
            if (aspectRatio == AspectRatio.R1x1) {
                params.addRule(RelativeLayout.BELOW, R.id.preview);
                parent = previewContainer;
            } else if (aspectRatio == AspectRatio.R3x4) {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.preview);
                parent = previewContainer;
            } else if (aspectRatio == AspectRatio.R9x16) {
                params.addRule(RelativeLayout.ABOVE, R.id.bottom_controllers);
                parent = rootContainer;
            }

            if (parent != null) {
                recordingProgress = (ProgressBar) LayoutInflater.from(this)
                        .inflate(R.layout.camera_video_recording_progress, parent, false);
                parent.addView(recordingProgress, params);
            }
        }

        // Capture modes reapply the aspect ratio and start a mode switch; the switch is skipped if
        // another operation holds the flag.
        switch (mode) {
            case PhotoCapturing:
                setAspectRatio(cameraSettings.getAspectRatio());
                switchCameraMode(CameraMode.Photo);
                takeButton.setImageResource(R.drawable.comm_btn_photo);
                break;

            case VideoCapturing:
                setAspectRatio(cameraSettings.getAspectRatio());
                switchCameraMode(CameraMode.Video);
                takeButton.setImageResource(R.drawable.comm_btn_video);
                break;

            case PhotoCrop:
                titleView.setText(R.string.camera_crop);
                break;

            case PhotoEditing:
            case VideoRecording:
            case VideoEditing:
                titleView.setText("");
                break;

            case VideoTrimming:
                titleView.setText(R.string.camera_video_trim);
                break;

            case VideoCoverCapturing:
                titleView.setText(R.string.camera_video_cover_capture);
                break;
        }

        // With full screen on, non-capture modes get full margins and capture modes hide the bars.
        // With it off, non-capture modes just show the bars and capture modes pin the controllers
        // at zero margin.
        if (!isCapturingMode(mode)) {
            if (fullScreenMode) {
                if (controllersAnimator != null && controllersAnimator.isRunning()) {
                    controllersAnimator.cancel();
                }
                applyControllerMargins(1.0f);
            } else {
                showSystemUi();
            }
        } else if (fullScreenMode) {
            hideSystemUi();
        } else {
            if (controllersAnimator != null && controllersAnimator.isRunning()) {
                controllersAnimator.cancel();
            }
            applyControllerMargins(0.0f);
        }

        // Crop view state is freed whenever the mode is anything other than PhotoCrop.
        if (mode != UiMode.PhotoCrop) {
            cropView.release();
        }

        // When the picker is hidden, 11 dp of top padding goes on the capture controls, reset to
        // zero when it shows. The padding changes only when the visibility actually changes.
        final int desiredPickerVisibility = videoEnabled ? View.VISIBLE : View.GONE;
        if (cameraPicker.getVisibility() != desiredPickerVisibility) {
            cameraPicker.setVisibility(desiredPickerVisibility);
            if (desiredPickerVisibility == View.GONE) {
                captureControllers.setPadding(0, CommonsViewUtils.dpToPx(11), 0, 0);
            } else {
                captureControllers.setPadding(0, 0, 0, 0);
            }
        }
        // The picker is disabled outside the two capture modes, so the mode cannot be changed
        // while recording or editing.
        cameraPicker.setEnabled(mode == UiMode.PhotoCapturing || mode == UiMode.VideoCapturing);
    }

    private boolean isCapturingMode(UiMode mode) {
        // True for PhotoCapturing, VideoCapturing and VideoRecording; false for null and for every
        // edit mode.
        return mode != null && mode == UiMode.PhotoCapturing || mode == UiMode.VideoCapturing
                || mode == UiMode.VideoRecording;
    }

    final void capturePhoto() {
        // The tap is dropped if another operation already holds the flag.
        if (operationInProgress.compareAndSet(false, true)) {
            new CapturePhotoTask(this, this).execute();
        }
    }

    private void switchCameraMode(final CameraMode cameraMode) {
        if (operationInProgress.compareAndSet(false, true)) {
            new SwitchModeTask(this, this, cameraMode).execute();
        }
    }

    private void setVisibilityForMode(View view, int uiFlag) {
        // Uses the current uiMode field, so setUiMode must assign it first; null views are
        // skipped.
        if (view != null) {
            view.setVisibility((uiFlag & uiMode.visible) != 0 ? View.VISIBLE : View.GONE);
        }
    }

    boolean hideWithSlide(View target, View next) {
        // Returns whether anything was hidden, which lets handleBack treat closing an open picker
        // as its back step. When next is not visible, a listener on the slide-out receives it.
        if (target != null && target.getVisibility() == View.VISIBLE) {
            if (uiMode == UiMode.PhotoEditing) {
                // In photo editing, the crop button returns once a picker leaves.
                photoView.setCropButtonVisible(true);
            }
            Animation slideOut = AnimationUtils.loadAnimation(getContext2(), R.anim.slide_out_bottom);
            if (next != null && next.getVisibility() != View.VISIBLE) {
                slideOut.setAnimationListener(new SlideInAnimationListener(this, next));
            }
            target.setAnimation(slideOut);
            target.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    final boolean showWithSlide(View target, View hide) {
        // If hide is visible, it slides out and is set INVISIBLE, keeping its space, and target
        // goes to the listener on that slide-out; otherwise target slides in from the top at once.
        if (target != null && target.getVisibility() != View.VISIBLE) {
            if (uiMode == UiMode.PhotoEditing) {
                // In photo editing, the crop button is hidden while a picker is shown.
                photoView.setCropButtonVisible(false);
            }
            if (hide != null && hide.getVisibility() == View.VISIBLE) {
                Animation slideOut = AnimationUtils.loadAnimation(getContext2(), R.anim.slide_out_bottom);
                slideOut.setAnimationListener(new CameraSlideInListener(this, target));
                hide.setAnimation(slideOut);
                hide.setVisibility(View.INVISIBLE);
            } else {
                target.setAnimation(AnimationUtils.loadAnimation(getContext2(), R.anim.camera_slide_in_top));
                target.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return false;
    }

    void setAspectRatio(AspectRatio aspectRatio) {
        final Resources r = getResources();
        // 9:16 lets the preview fill the parent under transparent bars, while other ratios place
        // it between the top and bottom controllers on opaque bars. A rule value of -1 is
        // RelativeLayout.TRUE, and 0 removes the rule.
        if (aspectRatio == AspectRatio.R9x16) {
            topControllers.setBackgroundColor(r.getColor(android.R.color.transparent));
            bottomControllers.setBackgroundColor(r.getColor(R.color.camera_controllers_transparent));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            params.addRule(RelativeLayout.ABOVE, 0);
            params.addRule(RelativeLayout.BELOW, 0);
            previewContainer.setLayoutParams(params);
        } else {
            topControllers.setBackgroundColor(r.getColor(R.color.camera_controllers_normal));
            bottomControllers.setBackgroundColor(r.getColor(R.color.camera_controllers_normal));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_controllers);
            params.addRule(RelativeLayout.BELOW, R.id.top_controllers);
            previewContainer.setLayoutParams(params);
        }

        switch (aspectRatio) {
            case R1x1:
                aspectRatioButton.setImageResource(R.drawable.comm_btn_ratio_1x1);
                break;

            case R3x4:
                aspectRatioButton.setImageResource(R.drawable.comm_btn_ratio_3x4);
                break;

            case R9x16:
                aspectRatioButton.setImageResource(R.drawable.comm_btn_ratio_9x16);
                break;
        }
        // The controller gets the ratio last, after the layout rules and icon are in place.
        cameraSettings.setAspectRatio(aspectRatio);
    }

    void updateFlashIcon(String mode) {
        final int icon;
        // A null mode gets the pressed-on icon and torch shares the on icon; any other string,
        // such as off or red-eye, shows the off icon.
        if (mode == null) {
            icon = R.drawable.comm_btn_flash_on_pressed;
        } else if (TextUtils.equals(Camera.Parameters.FLASH_MODE_AUTO, mode)) {
            icon = R.drawable.comm_btn_flash_auto;
        } else if (TextUtils.equals(Camera.Parameters.FLASH_MODE_ON, mode)
                || TextUtils.equals(Camera.Parameters.FLASH_MODE_TORCH, mode)) {
            icon = R.drawable.comm_btn_flash_on;
        } else {
            icon = R.drawable.comm_btn_flash_off;
        }
        flashModeButton.setImageResource(icon);
    }

    final void startVideoRecording() {
        try {
            // Set unconditionally rather than claimed, so keys and taps other than back stay
            // blocked for the whole recording.
            operationInProgress.set(true);
            if (recordingTimer != null) {
                recordingTimer.cancel();
            }
            // The screen stays on while recording; the catch block clears this again on failure.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // VideoRecording mode inflates recordingProgress, which is configured below, so this
            // call must come before it.
            setUiMode(UiMode.VideoRecording);

            // The timer runs for MAX_VIDEO_DURATION, the same value used as the progress bar's
            // max.
            recordingTimer = new RecordingTimer(this, MAX_VIDEO_DURATION, 10);

            // The indicator blinks from clear to opaque and the take button pulses between full
            // and half alpha, each for 500 ms a half-cycle, reversing forever until
            // stopVideoRecording clears them.
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            videoRecordingIndicator.startAnimation(animation);

            animation = new AlphaAnimation(1f, 0.5f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            takeButton.startAnimation(animation);

            recordingProgress.setMax(MAX_VIDEO_DURATION);
            recordingProgress.setProgress(0);

            mediaSource.setFileSuffix(cameraSettings.getFileSuffix());

            // Recording goes to a new managed temp mp4, which also becomes the media source.
            ManagedTempFile tempFile = ManagedTempFileUtil.getInstance().createTempFileOfType("mp4", 86400000);
            mediaSource.setSource(Uri.fromFile(tempFile.getFile()), false);
            mediaSource.setFilter(cameraSettings.getFilter());

            // The orientation is computed from the last device rotation seen.
            cameraSettings.startRecording(tempFile.getAbsolutePath(), cameraSettings.computeJpegOrientation(rotation));

            recordingTimer.start();
        } catch (Throwable throwable) {
            Logger.error(throwable);
            operationInProgress.set(false);
            if (recordingTimer != null) {
                recordingTimer.cancel();
            }
            setUiMode(UiMode.VideoCapturing);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    final void stopVideoRecording() {
        if (recordingTimer != null) {
            recordingTimer.cancel();
        }

        // preparingVideo makes repeated calls prepare the video only once; the animations are
        // cleared only on that first call.
        if (preparingVideo.compareAndSet(false, true)) {
            videoRecordingIndicator.clearAnimation();
            takeButton.clearAnimation();
            new PrepareVideoTask(this, this, getString(R.string.camera_preparing_video), false).execute();
        }
    }

    /**
     * Guards against preparing the recorded video more than once.
     */
    AtomicBoolean preparingVideo = new AtomicBoolean(false);

    final void openVideoEditor() {
        // Does nothing until a source has been set.
        if (mediaSource.getSourceUri() == null) {
            return;
        }

        // Camera recordings always go to editing, but other sources longer than MAX_VIDEO_DURATION
        // must be trimmed first. For example, 90000 goes to VideoEditing, while 150000 from
        // storage goes to VideoTrimming.
        if (mediaSource.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA
                || mediaSource.getDuration() <= MAX_VIDEO_DURATION) {
            setUiMode(UiMode.VideoEditing);
        } else {
            setUiMode(UiMode.VideoTrimming);
        }

        // videoTrimView exists here because both target modes carry FLAG_VIDEO_EDIT.
        final boolean isFromCamera = mediaSource.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA;
        if (isFromCamera) {
            // Only camera footage is framed to the capture aspect ratio.
            videoTrimView.setAspectRatio(cameraSettings.getAspectRatio().value);
        }
        videoTrimView.getTextureView().setSurfaceLifecycleCallback(new SurfaceLifecycleCallback(this, isFromCamera));

        videoTrimView.setVideo(mediaSource.getSourceUri(), null);
    }

    final void releaseGlResources() {
        // Playback stops before the renderer objects are released.
        if (videoTrimView != null) {
            videoTrimView.getTextureView().stopPlayback();
        }
        CameraController2.releaseRenderer(fotocellCore, fotocellInput, fotocellOutput);
        fotocellCore = null;
        fotocellInput = null;
        fotocellOutput = null;
    }

    final void exportVideo() {
        releaseGlResources();

        final Intent data = new Intent();
        final int result;
        if (mediaSource.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA) {
            result = CameraActivity.RESULT_VIDEO_TAKEN_FROM_CAMERA;
        } else {
            result = CameraActivity.RESULT_VIDEO_TAKEN_FROM_FILESYSTEM;
        }

        final com.kakao.fotocell.corinne.core.FilterGraph filterGraph = mediaSource.getFilter();
        if (filterGraph != null && !FilterManager.getInstance().isDefaultFilter(filterGraph)) {
            data.putExtra(RESULT_FILTER_NAME, filterGraph.getName());
        }

        double coverSeconds = 0.0;
        // Example: 2500 confirmed milliseconds give 2.5 seconds, while zero or less leaves 0.0.
        if (videoTrimView.getConfirmedCoverMills() > 0) {
            coverSeconds = videoTrimView.getConfirmedCoverMills() / 1000.0;
        }
        data.putExtra(RESULT_VIDEO_COVER_SECOND, coverSeconds);

        ManagedTempFile tempFile;
        try {
            tempFile = ManagedTempFileUtil.getInstance().createTempFileOfType("mp4", 86400000);
        } catch (Exception e) {
            Logger.error(e, "Error while creating cache file");
            ToastHelper.showText(getString(R.string.camera_could_not_export_video));
            return;
        }

        Uri uri = tempFile.getUri();
        data.putExtra(RESULT_VIDEO_URI, uri);
        if (coverBitmap != null) {
            data.putExtra(RESULT_COVER_BITMAP, coverBitmap);
        }

        mediaSource.setOutputUri(uri);
        mediaSource.setAspectRatio(cameraSettings.getAspectRatio());
        // Ownership of mediaSource passes to the job, so onDestroy must not release it.
        releaseOnDestroy = false;

        NormalJobManager.getInstance().addJob(new VideoJob(mediaSource));
        // The delegate path needs both a delegate and a request code; otherwise the result goes
        // through setResult before finishing.
        if (resultDelegate != null && requestCode != null) {
            resultDelegate.handleResult(requestCode, result, data);
        } else {
            setResult(result, data);
        }
        finish();
    }

    final void prepareBitmap() {
        // The request is dropped if another operation holds the flag; otherwise PrepareBitmapTask
        // runs with its progress message.
        if (operationInProgress.compareAndSet(false, true)) {
            new PrepareBitmapTask(this, this, getString(R.string.camera_preparing_bitmap), false).execute();
        }
    }

    /**
     * Each constant's mask lists the views setUiMode shows; any view whose bit is missing from the
     * mask is set GONE.
     */
    enum UiMode {
        PhotoCapturing(UiMode.FLAG_PREVIEW_CONTAINER | UiMode.FLAG_FLASH_TOGGLE |
                UiMode.FLAG_ASPECT_RATIO_TOGGLE | UiMode.FLAG_FILTER_TOGGLE | UiMode.FLAG_CAMERA_TOGGLE | UiMode.FLAG_CAPTURE_CONTROLLERS),

        VideoCapturing(UiMode.FLAG_PREVIEW_CONTAINER | UiMode.FLAG_FLASH_TOGGLE |
                UiMode.FLAG_ASPECT_RATIO_TOGGLE | UiMode.FLAG_FILTER_TOGGLE | UiMode.FLAG_CAMERA_TOGGLE | UiMode.FLAG_CAPTURE_CONTROLLERS),

        VideoRecording(UiMode.FLAG_PREVIEW_CONTAINER | UiMode.FLAG_TITLE | UiMode.FLAG_VIDEO_RECORD_INDICATOR | UiMode.FLAG_CAPTURE_CONTROLLERS),

        PhotoEditing(UiMode.FLAG_PHOTO_CONTAINER | UiMode.FLAG_PHOTO_CONTROLLERS | UiMode.FLAG_TITLE | UiMode.FLAG_CANCEL | UiMode.FLAG_NEXT),

        PhotoCrop(UiMode.FLAG_PHOTO_CROP | UiMode.FLAG_PHOTO_CROP_CONTROLLERS | UiMode.FLAG_TITLE),

        VideoEditing(UiMode.FLAG_VIDEO_EDIT | UiMode.FLAG_VIDEO_CONTROLLERS | UiMode.FLAG_CANCEL | UiMode.FLAG_NEXT),

        VideoTrimming(UiMode.FLAG_VIDEO_EDIT | UiMode.FLAG_TITLE | UiMode.FLAG_VIDEO_EDIT_CONFIRM),

        VideoCoverCapturing(UiMode.FLAG_VIDEO_EDIT | UiMode.FLAG_COVER_EDIT_CONFIRM | UiMode.FLAG_TITLE);

        /* visibility flags */
        static final int FLAG_PREVIEW_CONTAINER = 1 << 2;
        /**
         * Each flag is a distinct bit from 0 to 17, so masks combine with | and are tested with &.
         */
        static final int FLAG_PHOTO_CONTAINER = 1 << 3;
        static final int FLAG_CANCEL = 1 << 4;
        static final int FLAG_NEXT = 1 << 5;
        static final int FLAG_CAPTURE_CONTROLLERS = 1 << 6;
        static final int FLAG_PHOTO_CONTROLLERS = 1 << 7;
        static final int FLAG_TITLE = 1 << 8;
        static final int FLAG_PHOTO_CROP = 1 << 9;
        static final int FLAG_PHOTO_CROP_CONTROLLERS = 1 << 10;
        static final int FLAG_VIDEO_EDIT = 1 << 11;
        static final int FLAG_VIDEO_RECORD_INDICATOR = 1 << 12;
        static final int FLAG_VIDEO_CONTROLLERS = 1 << 13;
        static final int FLAG_VIDEO_EDIT_CONFIRM = 1 << 14;
        static final int FLAG_FLASH_TOGGLE = 1 << 0;
        /**
         * Kept apart from FLAG_VIDEO_EDIT_CONFIRM; setUiMode passes whichever one applies to
         * setConfirmMode, together with whether its bit is set.
         */
        static final int FLAG_COVER_EDIT_CONFIRM = 1 << 17;
        static final int FLAG_ASPECT_RATIO_TOGGLE = 1 << 15;
        static final int FLAG_FILTER_TOGGLE = 1 << 16;
        static final int FLAG_CAMERA_TOGGLE = 1 << 1;

        /**
         * Read directly by setUiMode and setVisibilityForMode, and never changed after
         * construction in this class.
         */
        int visible;

        UiMode(int visible) {
            this.visible = visible;
        }
    }
}
