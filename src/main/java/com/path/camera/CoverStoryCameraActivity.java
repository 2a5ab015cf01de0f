/*
 * Records short video clips from the camera preview, or takes one item from the gallery, then
 * moves to an editing screen where text, music and a cover choice are added before posting.
 * Recorded clips are ManagedTempFile entries in the shared clips list, and a gallery pick is a
 * single Uri entry. recordingState gates every transition: startRecording moves it from idle to
 * recording, onRecordingStopped moves it from recording to delay-end, and back handling and
 * switching to editing do nothing unless it is idle. Posting hands clips to a background job and
 * sets deleteTempFiles to false, so onDestroy keeps the files the job still needs.
 */
package com.path.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.activities.ImmersiveActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.DialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.CameraController;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.listeners.ScreenChangedHelper;
import com.path.base.views.widget.BasicButton;
import com.path.camera.recorder.FrameSink;
import com.path.camera.recorder.Mp4Recorder;
import com.path.camera.recorder.RecorderListener;
import com.path.camera.recorder.RecorderPipeline;
import com.path.camera.recorder.CameraGLView;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.jobs.NormalJobManager;
import com.path.model.CoverstoryModel;
import com.path.retry.ErrorRetry;
import com.path.views.animation.SlideAnimation;

import io.reactivex.Observable;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(18)
public class CoverStoryCameraActivity extends ImmersiveActivity {

    /**
     * Recording states held in recordingState; they are changed with compareAndSet so a second
     * touch cannot start a clip twice.
     */
    private static final int RECORDING_STATE_IDLE = 0;
    private static final int RECORDING_STATE_RECORDING = 1;
    private static final int RECORDING_STATE_DELAY_END = 2;

    @BindView(R.id.root)
    ViewGroup rootView;

    // Recording
    @BindView(R.id.recording_container)
    View recordingContainer;
    @BindView(R.id.recording_back)
    View recordingBackButton;
    @BindView(R.id.recording_indicator)
    ImageView recordingIndicator;
    @BindView(R.id.recording_time)
    TextView recordingTimeView;
    @BindView(R.id.recording_delete_clip)
    ImageView recordingDeleteClipButton;
    @BindView(R.id.recording_progress)
    CoverStoryProgressBar recordingProgress;
    @BindView(R.id.recording_play_clips)
    ImageView recordingPlayClipsButton;
    @BindView(R.id.recording_next)
    BasicButton recordingNextButton;
    @BindView(R.id.recording_gallery)
    TextView recordingGalleryButton;
    @BindView(R.id.preview)
    CameraGLView cameraGLView;
    @BindView(R.id.recording_shoot)
    RecordAndStopButton recordAndStopButton;
    @BindView(R.id.switch_camera)
    View switchCameraButton;
    @BindView(R.id.coach)
    View coachView;
    /**
     * Recorder for the clip in progress, replaced on every startRecording call.
     */
    Mp4Recorder recorder;

    @BindView(R.id.editing_container)
    View editingContainer;
    @BindView(R.id.editing_back)
    View editingBackButton;
    @BindView(R.id.preview_container)
    RelativeLayout previewContainer;
    VideoPreviewLayout editingPreview;
    @BindView(R.id.editing_text_container)
    View editingTextContainer;
    @BindView(R.id.editing_text)
    EditText editingEditText;
    @BindView(R.id.editing_text_color_picker)
    TextColorPicker editingTextColorPicker;
    @BindView(R.id.editing_text_align)
    ImageView editingTextAlignButton;
    @BindView(R.id.editing_text_delete)
    View editingTextDeleteButton;
    @BindView(R.id.editing_text_done)
    View editingTextDoneButton;
    @BindView(R.id.editing_music_clips)
    RecyclerView editingMusicClipsView;
    @BindView(R.id.editing_sound_toggle)
    View editingSoundToggleButton;
    @BindView(R.id.editing_post)
    View editingPostButton;
    @BindView(R.id.editing_music_set_as_cover)
    TextView editingSetAsCoverButton;
    @BindView(R.id.editing_play_time)
    TextView editingPlayTimeView;

    /**
     * Holds ManagedTempFile entries for recorded clips or one Uri from the gallery; it is locked
     * when clips are added or removed during recording and when handed to the editing preview.
     */
    final List<Object> clips;
    private boolean editingTextVisible = false;
    AtomicInteger recordingState = new AtomicInteger(RECORDING_STATE_IDLE);
    /**
     * False while a clip is being recorded, so switchToEditing with a non-empty clips list shows
     * the still-processing toast instead of opening the editor.
     */
    private AtomicBoolean hasClips = new AtomicBoolean(false);
    private boolean playingClips = false;
    private boolean editingMode = false;
    /**
     * Cleared only by postVideo once the clips belong to the processing job; onDestroy reads it.
     */
    private boolean deleteTempFiles = true;
    private CameraActivityHandler handler;
    int clipState = 0;

    private ScreenChangedHelper screenChangedHelper;
    private OrientationEventListener orientationListener;

    /**
     * Static so that repeated launch calls made before the upload-count query finishes start only
     * one query.
     */
    private static AtomicBoolean launching = new AtomicBoolean(false);

    private int bucketId = 0;
    private String bucketName;
    private int bucketPosition = 0;

    private Runnable hideCoachRunnable = this::hideCoach;
    private RecorderListener recorderCallback = new RecorderCallback(this);

    /**
     * Each row is {decoration drawable, name}; row 0 stands for no decoration, with 0 and null.
     */
    static final Object[][] decoOptions = {
            {0, null},
            {R.drawable.sunnyday_deco_edit_coverstory, "sunnyday"},
            {R.drawable.rainyday_deco_edit_coverstory, "rainyday"},
            {R.drawable.beachlife_deco_edit_coverstory, "beachlife"},
            {R.drawable.offecelife_deco_edit_coverstory, "officelife"},
            {R.drawable.tgif_deco_edit_coverstory, "tgif"},
            {R.drawable.happybirthday_deco_edit_coverstory, "happybirthday"},
            {R.drawable.bonjour_deco_edit_coverstory, "bonjour"},
            {R.drawable.yummy_deco_edit_coverstory, "yummy"},
            {R.drawable.yay_deco_edit_coverstory, "yay"},
            {R.drawable.errrrr_deco_edit_coverstory, "errrr"},
            {R.drawable.omg_deco_edit_coverstory, "omg"},
            {R.drawable.lol_deco_edit_coverstory, "lol"},
            {R.drawable.hereiam_deco_edit_coverstory, "hereiam"},
    };

    /**
     * Each row is {icon drawable, raw audio resource, name}; postVideo indexes it with the
     * preview's soundIndex, reading column 1 as the audio resource and column 2 as the name, and
     * row 0 means no music.
     */
    static final Object[][] musicOptions = {
            {R.drawable.nomusic_icon_edit_coverstory, 0, null},
            {R.drawable.fresh_music_edit_coverstory, R.raw.coverstory_fresh, "fresh"},
            {R.drawable.modern_music_edit_coverstory, R.raw.coverstory_modern, "modern"},
            {R.drawable.cute_music_edit_coverstory, R.raw.coverstory_cute, "cute"},
            {R.drawable.cheerful_music_edit_coverstory, R.raw.coverstory_cheerful, "cheerful"},
            {R.drawable.joyful_music_edit_coverstory, R.raw.coverstory_joyful, "joyful"},
            {R.drawable.fun_music_edit_coverstory, R.raw.coverstory_fun, "fun"},
            {R.drawable.alive_music_edit_coverstory, R.raw.coverstory_alive, "alive"},
            {R.drawable.gloomy_music_edit_coverstory, R.raw.coverstory_gloomy, "gloomy"},
            {R.drawable.active_music_edit_coverstory, R.raw.coverstory_active, "active"},
            {R.drawable.lucky_music_edit_coverstory, R.raw.coverstory_lucky, "lucky"},
            {R.drawable.happy_music_edit_coverstory, R.raw.coverstory_happy, "happy"},
            {R.drawable.lovely_music_edit_coverstory, R.raw.coverstory_lovely, "lovely"},
            {R.drawable.festive_music_edit_coverstory, R.raw.coverstory_festive, "festive"},
            {R.drawable.calm_music_edit_coverstory, R.raw.coverstory_calm, "calm"},
            {R.drawable.peaceful_music_edit_coverstory, R.raw.coverstory_peaceful, "peaceful"},
            {R.drawable.romantic_music_edit_coverstory, R.raw.coverstory_romantic, "romantic"},
            {R.drawable.sweet_music_edit_coverstory, R.raw.coverstory_sweet, "sweet"}
    };

    public CoverStoryCameraActivity() {
        clips = new ArrayList<>();
    }

    /**
     * Used by the coach tap, the 10-second delayed post and every touch-down on the record button,
     * so it checks visibility to fade the coach out only once.
     */
    private void hideCoach() {
        if (coachView.getVisibility() == View.VISIBLE) {
            coachView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_fade_out));
            coachView.setVisibility(View.GONE);
        }
    }

    /**
     * The upload count is read on the io scheduler and handled on the main thread, and doFinally
     * clears the launching flag on both success and error so a later launch can run again.
     */
    public static void launch(Context context) {
        if (launching.compareAndSet(false, true)) {
            Observable.fromCallable(CoverStoryCameraActivity::queryUploadCount)
                    .doFinally(CoverStoryCameraActivity::resetLaunching)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Integer>) count -> launchOrWarn(context, count), ErrorRetry.logError);
        }
    }

    private static Integer queryUploadCount() {
        return CoverstoryModel.getInstance().getCoverstories(UserSession.getInstance().getUserId()).size();
    }

    private static void resetLaunching() {
        launching.set(false);
    }

    /**
     * Opens the camera only while the user's coverstory count is below the
     * maxCoverStoryUploadCount setting, so a count equal to the limit already shows the warning;
     * an Activity context gets startActivityForResult with request code 1000.
     */
    private static void launchOrWarn(Context context, Integer count) {
        int maxUploadCount = SettingsController.getInstance().loadSettings(false)
                .getFeatures().maxCoverStoryUploadCount;

        if(count >= maxUploadCount) {
            DialogHelper.showSafely(new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.coverstory_max_warning_message, maxUploadCount))
                            .setPositiveButton(android.R.string.ok,
                                    CoverStoryCameraActivity::dismissDialog)
                            .create()
            );
        } else {
            if (context instanceof Activity) {
                Intent intent = new Intent(context, CoverStoryCameraActivity.class);
                ((Activity) context).startActivityForResult(intent, 1000);
            } else {
                context.startActivity(new Intent(context, CoverStoryCameraActivity.class));
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coverstory_camera);

        // Created before the view setup because the record-button touch handling posts and removes
        // messages on it.
        this.handler = new CameraActivityHandler(this);

        initRecordingViews();
        initEditingViews();
        this.recordingContainer.setVisibility(View.VISIBLE);
        this.editingContainer.setVisibility(View.GONE);

        // Created here, but only enabled in resumeCapture and disabled again in onPause.
        this.orientationListener = new CameraOrientationListener(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Capture resumes only through the access check, with finishActivity and
        // resumeCameraPreview passed as its two outcomes.
        CameraHelper.checkCameraAccess(this, this::finishActivity, this::resumeCameraPreview);
    }

    private void finishActivity() {
        finish();
    }

    private void resumeCameraPreview() {
        resumeCapture();
    }

    /**
     * Resumes whichever surface is active: the editing preview in editing mode, otherwise the
     * camera GL view.
     */
    private void resumeCapture() {
        if (this.editingMode) {
            synchronized (clips) {
                editingPreview.play();
            }
        } else {
            cameraGLView.onResume();
        }
        // Disabled when orientation cannot be detected, so the listener never runs without sensor
        // data.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.editingMode) {
            editingPreview.pause();
        } else {
            cameraGLView.onPause();
        }
        this.orientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        // editingPreview is created lazily by showEditing, so it is null if the editor was never
        // opened.
        if (editingPreview != null) {
            editingPreview.release();
        }
        // Gallery Uri entries are skipped; only temp files created for recorded clips are deleted.
        if (deleteTempFiles) {
            for (Object clip : clips) {
                if (clip instanceof ManagedTempFileUtil.ManagedTempFile) {
                    ManagedTempFileUtil.getInstance().deleteFile((ManagedTempFileUtil.ManagedTempFile) clip);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the value openGallery passes to setFallbackResId, so this branch handles the
        // gallery pick.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                bucketId = data.getIntExtra("bucketId", 0);
                bucketName = data.getStringExtra("bucketName");
                bucketPosition = data.getIntExtra("bucketPosition", 0);
                Uri moment = data.getData();
                // A gallery pick replaces any recorded clips with the single Uri and goes straight
                // to the editor without animation.
                clips.clear();
                clips.add(moment);
                hasClips.set(true);
                switchToEditing(false);
            } else {
                // A cancelled pick made from the editor returns to the recording screen.
                hasClips.set(false);
                if (editingMode) {
                    showRecording(false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back is ignored while a clip is recording or ending. In the editor, a gallery Uri sends the
     * user back to the gallery and recorded clips send them back to recording. On the recording
     * screen, existing clips trigger a discard confirmation before finishing.
     */
    private void handleBack() {
        if (recordingState.get() != RECORDING_STATE_IDLE) {
            return;
        }

        if (this.editingMode) {
            if (clips.size() == 1 && clips.get(0) instanceof Uri) {
                clips.clear();
                editingPreview.release();
                openGallery();
            } else {
                showRecording(true);
            }
        } else if (clips.size() > 0) {
            DialogHelper.showSafely(new AlertDialog.Builder(getContext2())
                            .setTitle(R.string.back_pressed_warning_title)
                            .setMessage(R.string.coverstory_back_warning_message)
                            .setPositiveButton(android.R.string.yes, this::finishOnConfirm)
                            .setNegativeButton(android.R.string.no,
                                    CoverStoryCameraActivity::dismissOnCancel)
                            .create()
            );
        } else {
            super.onBackPressed();
        }
    }

    private void finishOnConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private static void dismissOnCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onBackButtonClick(View v) {
        handleBack();
    }

    @SuppressLint("RtlHardcoded")
    private void initEditingViews() {
        editingBackButton.setOnClickListener(this::onBackButtonClick);

        // Pushes the text editor below the status bar by adding its height to the top padding,
        // when a tinter is available.
        SystemBarTinter tinter = SystemBarTinter.getInstance((Context) this);
        if (tinter != null) {
            editingTextContainer.setPadding(
                    editingTextContainer.getPaddingLeft(),
                    editingTextContainer.getPaddingTop() + tinter.getStatusBarHeight(true),
                    editingTextContainer.getPaddingRight(),
                    editingTextContainer.getPaddingBottom());
        }

        this.screenChangedHelper = new ScreenChangedHelper(editingTextContainer);
        // Keyboard and text-panel visibility changes reach onTextFocusChanged.
        this.screenChangedHelper.startListening(this::onTextFocusChanged);

        editingTextColorPicker.setListener(new EditTextColorSpanner(this));

        editingTextAlignButton.setOnClickListener(this::toggleTextAlign);

        editingTextDeleteButton.setOnClickListener(this::clearText);
        editingTextDoneButton.setOnClickListener(this::finishText);

        editingMusicClipsView.setVerticalScrollBarEnabled(false);
        editingMusicClipsView.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
        editingMusicClipsView.addItemDecoration(new SpacingItemDecoration(this));
        editingMusicClipsView.setAdapter(new MusicClipAdapter(this));

        editingSoundToggleButton.setSelected(true);
        editingSoundToggleButton.setOnClickListener(this::toggleSound);

        editingPostButton.setOnClickListener(this::postVideo);

        SharedPreferences prefs = PreferencesManager.getInstance(this).getDefaultPreferences();
        // Preference key shared with toggleSetAsCover, which writes the new state back on every
        // tap.
        editingSetAsCoverButton.setSelected(prefs.getBoolean("camera.coverstory.set_as_cover", true)); // Default to true.
        editingSetAsCoverButton.setOnClickListener(v -> toggleSetAsCover(prefs, v));
    }

    /**
     * Reacts only to a change in visibility: when the text panel closes, the typed text becomes a
     * sticker on the preview layer and playback resumes. System UI is re-hidden on every call.
     */
    private void onTextFocusChanged(boolean visible, boolean wasVisible, int height) {
        if (this.editingTextVisible != visible) {
            if (!visible) {
                editingPreview.textLayer.addTextSticker(editingEditText);
                editingTextContainer.setVisibility(View.GONE);
                editingPreview.play();
            }
        }

        this.editingTextVisible = visible;
        hideSystemUi();
    }

    /**
     * Cycles the horizontal alignment left to right to center and back to left; any alignment
     * other than left or right is treated as center, and setTextGravity updates the matching icon.
     */
    private void toggleTextAlign(View v) {
        int align = editingEditText.getGravity();

        align &= Gravity.HORIZONTAL_GRAVITY_MASK;

        if (align == Gravity.LEFT) {
            this.setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else if (align == Gravity.RIGHT) {
            this.setTextGravity(Gravity.CENTER_HORIZONTAL | 0x11);
        } else {
            this.setTextGravity(Gravity.LEFT | 0x13);
        }
    }

    private void clearText(View v) {
        editingEditText.setText("");
        getHelper().hideKeyboard();
    }

    private void finishText(View v) {
        getHelper().hideKeyboard();
    }

    private void toggleSound(View view) {
        if (editingPreview != null) {
            editingPreview.setSoundOn(!editingPreview.soundOn, true);
        }
    }

    /**
     * Writes the preview frame as a PNG temp file, creates an empty mp4 temp file for output, and
     * queues a ProcessCoverStoryJob with the clips, sound choice, text count and set-as-cover
     * flag. Temp files expire after 1000*60*60*24 = 86,400,000 ms, which is 24 hours.
     */
    private void postVideo(View v) {
        BufferedOutputStream out = null;

        try {
            Bitmap cover = editingPreview.captureBitmap();
            ManagedTempFileUtil.ManagedTempFile tempCoverFile = null;
            // With no captured bitmap, the job gets a null cover file.
            if (cover != null) {
                tempCoverFile = ManagedTempFileUtil.getInstance().createTempFileOfType("png", 1000 * 60 * 60 * 24); // expires in 24h
                out = new BufferedOutputStream(new FileOutputStream(tempCoverFile.getAbsolutePath()));
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }

            ManagedTempFileUtil.ManagedTempFile outputFile = ManagedTempFileUtil.getInstance().createTempFileOfType("mp4", 1000 * 60 * 60 * 24); // expires in 24h

            NormalJobManager.getInstance().addJob(new ProcessCoverStoryJob(clips,
                    editingPreview.soundOn, (int) musicOptions[editingPreview.soundIndex][1],
                    tempCoverFile, outputFile, (String) musicOptions[editingPreview.soundIndex][2],
                    editingPreview.getCurrentSoundUrl(), editingPreview.getTextCount(),
                    editingSetAsCoverButton.isSelected()));

            // Set only after the job is queued, so a failure above still lets onDestroy delete the
            // clips.
            deleteTempFiles = false;
            setResult(Activity.RESULT_OK);
            finish();
        } catch (Throwable tr) {
            ErrorReporting.report(tr);
        } finally {
            FileUtils2.closeQuietly(out);
        }
    }

    private static void toggleSetAsCover(SharedPreferences prefs, View v) {
        boolean newState = !v.isSelected();
        v.setSelected(newState);
        prefs.edit().putBoolean("camera.coverstory.set_as_cover", newState).apply();
    }

    private void initRecordingViews() {
        // Requests a 1280x720 preview video size.
        cameraGLView.setVideoSize(1280, 720);

        ((View) recordAndStopButton.getParent()).addOnLayoutChangeListener(this::adjustRecordButton);

        SharedPreferences prefs = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
        // The flag is saved before the coach is shown, so the coach appears once per stored
        // preferences even if the activity closes early.
        if (!prefs.getBoolean("camera.coverstory.coach.shown", false)) {
            prefs.edit().putBoolean("camera.coverstory.coach.shown", true).apply();
            coachView.setOnClickListener(this::dismissCoach);
            coachView.setVisibility(View.VISIBLE);
            recordAndStopButton.addOnLayoutChangeListener(this::positionCoach);
            coachView.postDelayed(hideCoachRunnable, 10000);
        }

        int longPressTimeout = ViewConfiguration.getLongPressTimeout();

        // The long-press timeout is read once here and captured by the touch handler.
        recordAndStopButton.setOnTouchListener((b, event) -> onRecordTouch(longPressTimeout, b, event));
        recordingProgress.setListener(new RecordingCallbacks(this));
        recordingDeleteClipButton.setEnabled(false);
        recordingDeleteClipButton.setOnClickListener(this::toggleDeleteClip);

        if(CameraHelper.hasMultipleCameras()) {
            switchCameraButton.setOnClickListener(this::switchCamera);
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }

        recordingPlayClipsButton.setOnClickListener(this::playClips);
        recordingPlayClipsButton.setVisibility(View.INVISIBLE);

        recordingNextButton.setOnClickListener(this::nextClick);

        recordingBackButton.setOnClickListener(this::backClick);
        recordingGalleryButton.setOnClickListener(this::galleryClick);
    }

    /**
     * Keeps the record button square at 75% of the smaller side of its parent. For example, a
     * 400x300 parent gives min 300 and a 225x225 button; layouts that don't change size are
     * ignored.
     */
    private void adjustRecordButton(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            int width = right - left;
            int height = bottom - top;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recordAndStopButton.getLayoutParams();
            int min = Math.min(width, height);
            lp.height = lp.width = Math.round(min * 0.75f);
            recordAndStopButton.requestLayout();
        }
    }

    private void dismissCoach(View v) {
        hideCoachRunnable.run();
    }

    /**
     * Places the coach just above the record button. It adds up the tops of the ancestors up to
     * rootView's parent to get the button's top on screen, then moves down to the inner 75%
     * circle: for a 200 px button that is buttonTop + (200 - 150) / 2 = buttonTop + 25. The
     * coach's bottom then sits 7.5 dp above that point.
     */
    private void positionCoach(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            int buttonTop = top;
            View parent = recordAndStopButton;
            while ((parent = (View) parent.getParent()) != rootView.getParent()) {
                buttonTop += parent.getTop();
            }
            int innerTop = (int) (buttonTop + (((bottom - top) - 0.75f * (bottom - top)) / 2));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) coachView.getLayoutParams();
            lp.topMargin = innerTop - coachView.getHeight() - BaseViewUtils.dpToPx(7.5f);
            coachView.setLayoutParams(lp);
        }
    }

    /**
     * A touch-down first stops clip playback if it is running. Otherwise, with the preview live,
     * it starts a clip from idle or ends one already in progress. Message 1 is posted after the
     * long-press timeout and removed on any new down, up or cancel, so it is only delivered if the
     * finger is held that long.
     */
    private boolean onRecordTouch(int longPressTimeout, View b, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideCoachRunnable.run();
                handler.removeMessages(1);
                if (playingClips) {
                    setPlaybackMode(false);
                    return true;
                }

                if (cameraGLView.isPreviewing()) {
                    switch (recordingState.get()) {
                        case RECORDING_STATE_RECORDING:
                        case RECORDING_STATE_DELAY_END:
                            cancelRecordingHold();
                            break;
                        case RECORDING_STATE_IDLE:
                            startRecording();
                            break;
                        default:
                            break;
                    }
                    handler.sendEmptyMessageDelayed(1, longPressTimeout);
                }

                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeMessages(1);

                if (playingClips) {
                    return true;
                }

                // Releasing in delay-end stops the progress; releasing during plain recording
                // leaves the clip running.
                if (recordingState.get() == RECORDING_STATE_DELAY_END) {
                    cancelRecordingHold();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Only allowed while idle. markForDelete's return value decides whether the button shows as
     * selected.
     */
    private void toggleDeleteClip(View v) {
        if (recordingState.get() == RECORDING_STATE_IDLE) {
            v.setSelected(recordingProgress.markForDelete(false));
        }
    }

    private void switchCamera(View v) {
        cameraGLView.switchCamera();
    }

    private void playClips(View v) {
        this.setPlaybackMode(true);
    }

    private void nextClick(View v) {
        switchToEditing(true);
    }

    private void backClick(View v) {
        handleBack();
    }

    private void galleryClick(View v) {
        openGallery();
    }

    /**
     * Opens the picker on the saved bucket and position, so a later return to the gallery reopens
     * where the last pick was made; the result comes back to onActivityResult as 1001.
     */
    private void openGallery() {
        ImageRequestBuilder builder = new ImageRequestBuilder(this, null, null, null, false);
        builder.setFlagTwo(true)
                .setFlagOne(false)
                .setFlagThree(false)
                .setFlagFour(false)
                .setGroup(bucketId, bucketName, bucketPosition)
                .setFallbackResId(1001)
                .setUrl(getString(R.string.coverstory));
        CameraController.resetPreferences().launchCameraOrPicker(builder, null);

        overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * Releases the editing preview and shows the recording screen. Without animation the camera
     * view is made visible and resumed at once; with animation, the camera view is left to the
     * CameraFadeInListener given the slide.
     */
    private void showRecording(boolean animate) {
        this.editingMode = false;
        editingPreview.setVisibility(View.GONE);
        editingPreview.release();
        if(CameraHelper.hasMultipleCameras()) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }

        //switch animations.
        if (animate) {
            recordingContainer.setAnimation(new SlideAnimation(SlideAnimation.Direction.HORIZONTAL, false, true, new CameraFadeInListener(this)));
        } else {
            cameraGLView.setVisibility(View.VISIBLE);
            cameraGLView.onResume();
        }
        this.recordingContainer.setVisibility(View.VISIBLE);
        if (animate) {
            editingContainer.setAnimation(new SlideAnimation(SlideAnimation.Direction.HORIZONTAL, false, false, null));
        }
        this.editingContainer.setVisibility(View.GONE);
    }

    /**
     * The gallery button is enabled only while there are no recorded clips, because a gallery pick
     * would replace them.
     */
    void updateControls(boolean hasClip) {
        hasClips.set(hasClip);
        recordingNextButton.setTextColor(hasClip ? getResources().getColor(R.color.path_grey_dark) : getResources().getColor(R.color.path_black));
        recordingDeleteClipButton.setEnabled(hasClip);
        recordingGalleryButton.setEnabled(!hasClip);
    }

    /**
     * Builds the preview layout the first time, filling the container, and reuses it afterwards.
     * editingMode and the media are set under the clips lock so that resumeCapture's play call,
     * which takes the same lock, never runs on a half-set preview.
     */
    final void showEditing() {
        if (editingPreview == null) {
            editingPreview = new VideoPreviewLayout(this, getApplicationContext());
            this.previewContainer.addView(editingPreview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            editingPreview.setVisibility(View.VISIBLE);
        }

        synchronized (clips) {
            this.editingMode = true;
            editingPreview.setMedia(clips);
        }
    }

    /**
     * Does nothing unless recording is idle. With finished clips it pauses and hides the camera
     * and swaps containers, calling showEditing directly only when not animating. With clips but
     * hasClips false, meaning a clip is still being written, it shows the still-processing toast
     * instead.
     */
    void switchToEditing(boolean animate) {
        if (recordingState.get() != RECORDING_STATE_IDLE) {
            return;
        }

        if (hasClips.get()) {
            cameraGLView.onPause();
            cameraGLView.setVisibility(View.INVISIBLE);
            if(CameraHelper.hasMultipleCameras()) {
                switchCameraButton.setVisibility(View.GONE);
            }

            //switch animations.
            if (animate) {
                recordingContainer.setAnimation(new SlideAnimation(SlideAnimation.Direction.HORIZONTAL, true, false, null));
            }
            this.recordingContainer.setVisibility(View.GONE);
            if (animate) {
                editingContainer.setAnimation(new SlideAnimation(SlideAnimation.Direction.HORIZONTAL, true, true, new ExitAnimationListener(this)));
            } else {
                showEditing();
            }
            this.editingContainer.setVisibility(View.VISIBLE);
        } else {
            synchronized (clips) {
                if (clips.size() > 0) {
                    ToastHelper.showResource(R.string.share_moment_video_still_processing);
                }
            }
        }
    }

    /**
     * Formats milliseconds as seconds and hundredths. For example, 2345 ms gives sec = 2 and (2345
     * - 2000) / 10 = 34, shown as "02:34"; seconds are not wrapped at 60.
     */
    String formatTime(long duration) {
        int sec = (int) (duration / 1000);
        int frames = (int) (duration - sec * 1000) / 10;
        return String.format(Locale.US, "%02d:%02d", sec, frames);
    }

    /**
     * Hides every recording control while clips play back and restores them afterwards; the
     * switch-camera button is touched only on devices with more than one camera.
     */
    private void setPlaybackMode(boolean playing) {
        this.playingClips = playing;

        recordingPlayClipsButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        recordingDeleteClipButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        recordingIndicator.setVisibility(playing ? View.GONE : View.VISIBLE);
        recordingBackButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        recordingNextButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        recordingGalleryButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        if(CameraHelper.hasMultipleCameras()) {
            switchCameraButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }

        if (playing) {
            recordAndStopButton.playPressAnimation();
        } else {
            recordAndStopButton.playReleaseAnimation();
        }
    }

    /**
     * Starting a new clip clears any pending delete mark on the progress bar and unselects the
     * delete button.
     */
    private void updateDeleteState() {
        if (this.recordingProgress.cancelDelete()) {
            recordingDeleteClipButton.setSelected(false);
        }
    }

    /**
     * Needs time left on the progress bar and an idle-to-recording compareAndSet. The temp file is
     * added to clips before the recorder is built, so if any later step throws, the last clips
     * entry is removed and hasClips, the gallery button and the idle state are restored from the
     * values saved here.
     */
    private void startRecording() {
        if (!recordingProgress.hasTimeLeft()) {
            return;
        }

        if (!recordingState.compareAndSet(RECORDING_STATE_IDLE, RECORDING_STATE_RECORDING)) {
            return;
        }

        boolean hadClips = hasClips.get();
        boolean galleryWasEnabled = recordingGalleryButton.isEnabled();
        try {
            hasClips.set(false);
            recordingGalleryButton.setEnabled(false);
            ManagedTempFileUtil.ManagedTempFile outFile = ManagedTempFileUtil.getInstance().createTempFileOfType("mp4", 1000 * 60 * 60 * 24); // expires in 24h
            synchronized (clips) { clips.add(outFile); };
            // On an x86 CPU the resolution is rounded down to a multiple of 32 by clearing the low
            // five bits; a value of 720, for example, becomes 704.
            boolean isEmulator = Build.CPU_ABI != null && Build.CPU_ABI.startsWith("x86");
            int resolution = BuildPrefs.getCoverstoryClientResolution();
            if(isEmulator) {
                // round down to a multiple of 32 on x86
                resolution &= ~0x1F;
            }

            recorder = new Mp4Recorder(outFile.getAbsolutePath());
            new RecorderPipeline(recorder, recorderCallback, resolution, resolution);
            new FrameSink(recorder, recorderCallback);
            recorder.prepare();
            recorder.startRecording();
            Logger.debug("CoverStory recording started... " + outFile.getAbsolutePath());

            // The state is still recording here, so this starts the pulse rather than the expand.
            updateRecordButton();

            Animation anim = new AlphaAnimation(1, 0);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            recordingIndicator.startAnimation(anim);

            this.updateDeleteState();
            recordingProgress.startRecording();
        } catch (Throwable tr) {
            synchronized (clips) {
                if (clips.size() > 0) {
                    clips.remove(clips.size() - 1);
                }
            }
            hasClips.set(hadClips);
            recordingGalleryButton.setEnabled(galleryWasEnabled);
            recordingState.set(RECORDING_STATE_IDLE);
            Logger.error(tr);
        }
    }

    private void updateRecordButton() {
        if (recordingState.get() == RECORDING_STATE_DELAY_END) {
            recordAndStopButton.expand();
        } else {
            recordAndStopButton.startPulse();
        }
    }

    /**
     * Stops the progress bar only when a clip is recording or ending; when idle it does nothing.
     */
    private void cancelRecordingHold() {
        if (recordingState.get() == RECORDING_STATE_IDLE) {
            return;
        }

        recordingProgress.stopRecording();
    }

    /**
     * The compareAndSet lets only the first stop in the recording state switch the button to its
     * expanded look; repeated calls do nothing.
     */
    final void onRecordingStopped() {
        if (recordingState.compareAndSet(RECORDING_STATE_RECORDING, RECORDING_STATE_DELAY_END)) {
            updateRecordButton();
        }
    }

    /**
     * Sets the text gravity and picks the icon from the horizontal bits alone; any value other
     * than left or right shows the center icon.
     */
    @SuppressLint("RtlHardcoded")
    void setTextGravity(int align) {
        editingEditText.setGravity(align);

        int alignPortion = align & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (alignPortion == Gravity.LEFT) {
            editingTextAlignButton.setImageResource(R.drawable.coverstory_align_left);
        } else if (alignPortion == Gravity.RIGHT) {
            editingTextAlignButton.setImageResource(R.drawable.coverstory_align_right);
        } else {
            editingTextAlignButton.setImageResource(R.drawable.coverstory_align_center);
        }
    }

    /**
     * Picks the color of the first foreground span at the cursor index, skipping spans that start
     * exactly at the index with a point start flag. If no span qualifies, -1 is passed to the
     * picker.
     */
    void updateTextColor(Spannable spannable, int index) {
        int alignedColor = -1;
        ForegroundColorSpan[] colorSpans = spannable.getSpans(index, index, ForegroundColorSpan.class);
        if (colorSpans != null && colorSpans.length > 0) {
            for (ForegroundColorSpan span : colorSpans) {
                int start = spannable.getSpanStart(span);
                int flags = spannable.getSpanFlags(span) & Spannable.SPAN_POINT_MARK_MASK;
                if (index != start || (flags != Spannable.SPAN_POINT_POINT && flags != Spannable.SPAN_POINT_MARK)) {
                    alignedColor = span.getForegroundColor();
                    break;
                }
            }
        }
        editingTextColorPicker.selectColor(alignedColor, true, false);
    }
}
