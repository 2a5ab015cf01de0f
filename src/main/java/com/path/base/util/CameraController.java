/*
 * Decides whether the in-app camera can run on this device, then starts the camera, the
 * multi-photo editor, an image picker or the system capture intent for an ImageRequestBuilder, and
 * turns the activity results back into listener calls and MediaStore gallery saves. Video
 * post-processing state and processed output files are kept per URI; outputFiles also serves as
 * the lock through which setProcessedFile wakes a thread blocked in awaitProcessedFile.
 * startCameraCapture stores the capture URI in preferences, and handleCameraResult reads it back
 * later, so capture must be started before its PHOTO result is handled. Gallery copies run on a
 * pool thread, and their failures are only logged.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.activities.NuxImagePickerActivity;
import com.path.base.activities.camera.MediaSourceType;
import com.path.base.controllers.BooleanPreference;
import com.path.base.controllers.PreferenceController;
import com.path.base.controllers.StickerController;
import com.path.base.dialog.DialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.base.views.helpers.Tooltip;
import com.path.activities.composers.ShareMomentState;
import com.path.camera.ActivityResultHandler;
import com.path.camera.CameraActivity;
import com.path.camera.MultiPhotoEditActivity;
import com.path.glfilters.DefaultRenderFilter;
import com.path.glfilters.DummyShopGLFilter;
import com.path.glfilters.custom.generated.GenAnaglyphGLFilter;
import com.path.glfilters.custom.generated.GenAnselGLFilter;
import com.path.glfilters.custom.generated.GenBleachGLFilter;
import com.path.glfilters.custom.generated.GenCountryGLFilter;
import com.path.glfilters.custom.generated.GenDawnGLFilter;
import com.path.glfilters.custom.generated.GenDianaGLFilter;
import com.path.glfilters.custom.generated.GenEveGLFilter;
import com.path.glfilters.custom.generated.GenHazeGLFilter;
import com.path.glfilters.custom.generated.GenHolgaGLFilter;
import com.path.glfilters.custom.generated.GenHoneyGLFilter;
import com.path.glfilters.custom.generated.GenInstantGLFilter;
import com.path.glfilters.custom.generated.GenKodaGLFilter;
import com.path.glfilters.custom.generated.GenOvercastGLFilter;
import com.path.glfilters.custom.generated.GenProGLFilter;
import com.path.glfilters.custom.generated.GenSepiaGLFilter;
import com.path.glfilters.custom.generated.GenShorelineGLFilter;
import com.path.glfilters.custom.generated.GenSketchGLFilter;
import com.path.glfilters.custom.generated.GenTronGLFilter;
import com.path.glfilters.custom.generated.GenVibeGLFilter;
import com.path.glfilters.custom.generated.GenWashGLFilter;
import com.path.common.util.Bug;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.common.util.SdkVersion;
import com.path.model.PurchaseModel;
import com.path.util.TempObjectStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.apache.commons.lang3.StringUtils;

public class CameraController extends PreferenceController {
    /**
     * Number of leading bytes removeDuplicatePhoto compares once two files already have equal
     * lengths.
     */
    private static final Integer compareChunkSize = Integer.valueOf(10240);

    /**
     * Reset to false before the choice dialog is shown and set to true in onDialogChoice, so
     * onDialogDismiss can tell a pick apart from a cancel.
     */
    private boolean choseFromDialog;
    private BooleanPreference videoTooltipShownPref = new BooleanPreference(this, "videoTooltipShown", Boolean.valueOf(false));
    /**
     * Unknown URIs read back as MISSING rather than null, through getVideoPostProcessState.
     */
    private final Map<Uri, CameraController.VideoPostProcessState> postProcessStates = Maps.newHashMap();
    /**
     * Also the monitor that setProcessedFile and awaitProcessedFile synchronize and signal on.
     */
    private final Map<Uri, File> outputFiles = Maps.newHashMap();
    private final List<CameraListener> listeners2 = Lists.newArrayList();
    /**
     * Both blacklist arrays stay null until first needed, then are loaded once from resources and
     * reused.
     */
    String[] blacklistPrefixes = null;
    String[] blacklistExactMatches = null;
    String[] pendingNames = null;
    String[] cachedStrings = null;
    private final ContentResolver contentResolver = App.getInstance().getContentResolver();
    private final Context context = App.getInstance();
    /**
     * Null means not yet probed; only a probe that completes is cached, so a probe that throws is
     * retried on the next call.
     */
    static Boolean glSupported;

    CameraController() {
    }

    /**
     * Returns the shared instance held in CameraControllerHolder's static field rather than
     * building a new one.
     */
    public static CameraController resetPreferences() {
        return CameraControllerHolder.controller;
    }

    /**
     * The filters every user has, in the order the camera lists them; the first is left out for
     * users without a subscription.
     */
    public static final Class[] builtInFilters = {
            DummyShopGLFilter.class,
            DefaultRenderFilter.class,
            GenProGLFilter.class,
            GenVibeGLFilter.class,
            GenAnselGLFilter.class,
            GenInstantGLFilter.class,
            GenDianaGLFilter.class,
            GenHolgaGLFilter.class,
            GenKodaGLFilter.class,
            GenEveGLFilter.class,
            GenDawnGLFilter.class,
            GenCountryGLFilter.class,
            GenOvercastGLFilter.class,
            GenBleachGLFilter.class,
            GenWashGLFilter.class,
            GenSepiaGLFilter.class,
    };

    /**
     * Lens filters sold in the shop, keyed by product id.
     */
    private static final Map<String, Class> LENS_FILTERS_BY_KEY = Maps.newLinkedHashMap();

    static {
        // The map is a LinkedHashMap, so this put order is the order getPurchasedFilters returns.
        LENS_FILTERS_BY_KEY.put("com_path_shop_lenses_sketch", GenSketchGLFilter.class);
        LENS_FILTERS_BY_KEY.put("com_path_shop_lenses_thegrid", GenTronGLFilter.class);
        LENS_FILTERS_BY_KEY.put("com_path_shop_lenses_woodstock", GenHazeGLFilter.class);
        LENS_FILTERS_BY_KEY.put("com_path_shop_lenses_3d", GenAnaglyphGLFilter.class);
        LENS_FILTERS_BY_KEY.put("com_path_shop_lenses_shore", GenShorelineGLFilter.class);
        LENS_FILTERS_BY_KEY.put("com_path_shop_lenses_rise", GenHoneyGLFilter.class);
    }

    /**
     * The lens filters the user has bought.
     */
    public static List<Class> getPurchasedFilters() {
        // A new list is built on each call, in map insertion order; for example, owning the rise
        // and sketch keys yields [GenSketchGLFilter, GenHoneyGLFilter].
        List<Class> purchasedFilters = new LinkedList<Class>();
        PurchaseModel purchaseModel = PurchaseModel.getInstance();
        for (Map.Entry<String, Class> lens : LENS_FILTERS_BY_KEY.entrySet()) {
            if (purchaseModel.containsPurchase(lens.getKey())) {
                purchasedFilters.add(lens.getValue());
            }
        }
        return purchasedFilters;
    }

    /**
     * Camera frames come as byte buffers where the platform has no SurfaceTexture to stream them
     * into a GL texture.
     */
    public boolean shouldUseByteFrames() {
        // True only below API 11.
        return !SdkVersion.isSdkAtLeast(android.os.Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * Opens the gallery for a photo; the result comes back under photoRequestCode.
     */
    public void pickMedia(Activity activity, int photoRequestCode) {
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream through a
        // ContentResolver.
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE), photoRequestCode);
    }

    /**
     * Lets the user choose between a photo and a video from the gallery; the result comes back
     * under photoRequestCode or videoRequestCode.
     */
    public void pickMedia(final Activity activity, final int photoRequestCode, final int videoRequestCode,
                          final MediaPickerListener listener) {
        String[] items = {context.getString(R.string.camera_controller_add_photo),
                context.getString(R.string.camera_controller_add_video)};
        DialogHelper.showSafely(new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.camera_controller_add_dialog_title))
                .setItems(items, (dialog, which) -> {
                    // Index 0 is the photo entry; any other index takes the video path, and only
                    // that path calls pickerClicked.
                    if (which == 0) {
                        pickMedia(activity, photoRequestCode);
                    } else {
                        if (listener != null) {
                            listener.pickerClicked();
                        }
                        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                                .setType("video/*")
                                .addCategory(Intent.CATEGORY_OPENABLE), videoRequestCode);
                    }
                })
                .setCancelable(true)
                .create());
    }

    /**
     * Shows once, the first time the camera can record: a tooltip at the shutter saying that
     * holding it records a video. Posted so the anchor is laid out first.
     */
    public void showRecordingHint(final View anchor) {
        if (videoTooltipShownPref.get()) {
            return;
        }
        // The flag is set before the tooltip is posted, so the hint is attempted at most once even
        // if it never appears.
        videoTooltipShownPref.set(true);
        anchor.post(() -> Tooltip.createFor(anchor)
                .setContentLayout(R.layout.tooltip_video_recording)
                .setDuration(5000).setDismissOnTouch(true)
                .setAnchor(anchor).build());
    }

    /**
     * Told which entry of the media picker the user took.
     */
    public interface MediaPickerListener {
        void pickerClicked();

        void recorderClicked();
    }

    public boolean isVideoReady(Uri videoUri) {
        // Only SUCCEED counts as ready; ADDED, PROCESSING, FAILED and MISSING all return false.
        return getVideoPostProcessState(videoUri) == CameraController.VideoPostProcessState.SUCCEED;
    }

    public void setVideoPostProcessState(Uri videoUri, CameraController.VideoPostProcessState postProcessState) {
        postProcessStates.put(videoUri, postProcessState);
    }

    public CameraController.VideoPostProcessState getVideoPostProcessState(Uri videoUri) {
        CameraController.VideoPostProcessState postProcessState = postProcessStates.get(videoUri);
        return postProcessState != null ? postProcessState : CameraController.VideoPostProcessState.MISSING;
    }

    public boolean isVideoProcessing() {
        // True as soon as any tracked URI is in PROCESSING; with no tracked URIs it returns false.
        Iterator<CameraController.VideoPostProcessState> stateIterator = postProcessStates.values().iterator();
        while (stateIterator.hasNext()) {
            if (stateIterator.next() == CameraController.VideoPostProcessState.PROCESSING) {
                return true;
            }
        }
        return false;
    }

    public void notifyProgress(Uri postUri, long progress, long max, CameraController.PostType type) {
        for (CameraListener listener : listeners2) {
            // Scales progress to each listener's own limit, e.g. progress 25 of max 100 with limit
            // 1000 gives 0.25 × 1000 = 250. With max 0 the float division gives Infinity or NaN,
            // which the int cast turns into Integer.MAX_VALUE or 0 for a positive limit.
            listener.onPostSelected(postUri, (int) (((float) progress / max) * listener.getLimit()), type);
        }
    }

    public void addListener(CameraListener listener) {
        listeners2.add(listener);
    }

    public void removeListener(CameraListener listener) {
        listeners2.remove(listener);
    }

    public void setProcessedFile(Uri postUri, File file) {
        // Listeners are told on the caller's thread before the map is updated and waiters are
        // woken.
        for (CameraListener listener : listeners2) {
            listener.onFileCaptured(postUri, file);
        }
        synchronized (outputFiles) {
            outputFiles.put(postUri, file);
            // Wakes every thread blocked in awaitProcessedFile; each one rechecks the map for its
            // own URI.
            outputFiles.notifyAll();
        }
    }

    public File awaitProcessedFile(Uri postUri) {
        synchronized (outputFiles) {
            // Waits at most once, up to 5000 ms, and only when no file was stored yet; if none
            // arrives in time, or the wait is interrupted, the map lookup below returns null.
            if (!outputFiles.containsKey(postUri)) {
                try {
                    outputFiles.wait(5000);
                } catch (InterruptedException e) {
                }
            }

            return outputFiles.get(postUri);
        }
    }

    public static boolean isGlSupported() {
        if (glSupported != null) {
            return glSupported.booleanValue();
        }
        try {

            // Probes EGL directly with the default display, so no window or surface is needed.
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] version = new int[2];
            egl.eglInitialize(display, version);

            // looks for at least one ES2-renderable config
            int EGL_OPENGL_ES2_BIT = 4;
            // Asks for a config with at least 4 bits each of red, green and blue that can render
            // OpenGL ES 2.0.
            int[] configAttribs = {
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            EGLConfig[] configs = new EGLConfig[10];
            int[] num_config = new int[1];
            // num_config receives how many configs matched; the display is terminated before that
            // count decides the cached result.
            egl.eglChooseConfig(display, configAttribs, configs, 10, num_config);

            egl.eglTerminate(display);
            glSupported = num_config[0] > 0;
            return glSupported;
        } catch (Throwable t) {
            // Any failure in the probe counts as unsupported and leaves glSupported unset.
            return false;
        }
    }

    private boolean isHighMemoryDevice() {
        // when the external cache is short on space, the internal cache space counts too
        float free = FileUtils2.getExternalCacheFreeSpace();
        // Internal cache space is added only when the external figure is below 20, e.g. 12
        // external plus 15 internal gives 27 and passes. An external figure of exactly 20 is not
        // topped up, and 20 > 20 fails.
        if (free < 20){
            free += FileUtils2.getCacheFreeSpace();
        }
        return free > 20;
    }

    public boolean isCameraSupported() {
        // Cheaper checks come first; the GL probe runs only after the camera, space and blacklist
        // checks pass.
        return App.getInstance().hasCamera() && isHighMemoryDevice() && isDeviceNotBlacklisted() && isGlSupported();
    }

    public boolean isDeviceNotBlacklisted(){
        // A blank model name can't be matched, so the device is allowed.
        if (StringUtils.isBlank(android.os.Build.MODEL)){
            return true;
        }

        String[] exactMatches = getBlacklistExactMatches();
        for (String s : exactMatches){
            // Exact entries are compared case-insensitively against the full model string.
            if (s.equalsIgnoreCase(android.os.Build.MODEL)){
                return false;
            }
        }

        String[] prefixes = getBlacklistPrefixes();
        String model = android.os.Build.MODEL.toLowerCase(Locale.getDefault());

        for(String s : prefixes){
            // Prefix entries are compared after lowercasing both sides with the default locale, so
            // a prefix in any case blocks models that start with it.
            if (model.startsWith(s.toLowerCase(Locale.getDefault()))){
                return false;
            }
        }

        return true;
    }

    private String[] getBlacklistPrefixes(){
        if (blacklistPrefixes == null){
            blacklistPrefixes = App.getInstance().getResources().getStringArray(R.array.camera_blacklist_prefix);
        }

        return blacklistPrefixes;
    }

    private String[] getBlacklistExactMatches(){
        if (blacklistExactMatches == null){
            blacklistExactMatches = App.getInstance().getResources().getStringArray(R.array.camera_blacklist_exact_match);
        }

        return blacklistExactMatches;
    }


    public void launchCameraOrPicker(final ImageRequestBuilder requestBuilder, final ActivityResultHandler resultHandler) {
        if (App.getInstance().hasCamera()) {
            // Without an owner context no dialog or intent can be built, so the request is dropped
            // without running onComplete.
            if (requestBuilder.getOwner() == null || requestBuilder.getOwner().getContext2() == null) {
                return;
            }

            // With a fallback request code and neither a thumbnail nor a full URI to preload, the
            // image picker opens; noCrop selects the Nux variant.
            if (requestBuilder.getFallbackResId() != null &&
                    requestBuilder.thumbnailUri == null &&
                    requestBuilder.fullUri == null) {

                Intent pickerIntent;
                if(requestBuilder.noCrop) {
                    pickerIntent = NuxImagePickerActivity.createNuxPickerIntent(requestBuilder);
                } else {
                    pickerIntent = ImagePickerActivity.createPickerIntent(requestBuilder);
                }

                // The result handler is kept in TempObjectStore, and only the key returned by
                // store goes into the intent.
                pickerIntent.putExtra("picker_activity_result_delegate", TempObjectStore.store(resultHandler));
                requestBuilder.owner.startActivityForResult(pickerIntent, requestBuilder.getFallbackResId());
                return;
            } else if (requestBuilder.getFallbackResId() != null &&
                    launchCameraOrEditor(requestBuilder, resultHandler)) {
                return;
            }

            // Both ids present shows a take-photo or gallery dialog; the placeholder id is the
            // camera request code and the error id the gallery request code.
            if (requestBuilder.getPlaceholderResId() != null && requestBuilder.getErrorResId() != null) {
                choseFromDialog = false;
                String[] choices = new String[]{
                        App.getInstance().getString(R.string.dialog_take_photo),
                        App.getInstance().getString(R.string.dialog_choose_gallery),
                };

                final AlertDialog alertDialog = new AlertDialog.Builder(requestBuilder.getOwner().getContext2())
                        .setTitle(requestBuilder.getUrl())
                        .setItems(choices, (dialog, item) -> onDialogChoice(requestBuilder, dialog, item))
                        .setNegativeButton(App.getInstance().getString(R.string.dialog_cancel), CameraController::onDialogCancel)
                        .create();

                // The dismiss listener also fires after an item click, since AlertDialog dismisses
                // itself once the item listener has run; choseFromDialog is already true by then.
                alertDialog.setOnDismissListener(dialog -> onDialogDismiss(requestBuilder, dialog));

                DialogHelper.showSafely(alertDialog);
            } else if (requestBuilder.getPlaceholderResId() != null) {
                // Only a placeholder id starts the system camera; only an error id opens the
                // gallery picker; with neither, nothing starts.
                startCameraCapture(requestBuilder.getOwner(), requestBuilder.getPlaceholderResId(), true);
            } else if (requestBuilder.getErrorResId() != null) {
                startGalleryPicker(requestBuilder.getOwner(), requestBuilder.getErrorResId());
            }
        } else if (requestBuilder.getErrorResId() != null) {
            // Without a camera, the gallery picker is the only path, and only when an error id is
            // given.
            startGalleryPicker(requestBuilder.getOwner(), requestBuilder.getErrorResId());
        }
    }

    private void onDialogChoice(ImageRequestBuilder requestBuilder, DialogInterface dialog, int which) {
        choseFromDialog = true;
        if (which == 0) {
            startCameraCapture(requestBuilder.getOwner(), requestBuilder.getPlaceholderResId(), true);
        } else {
            startGalleryPicker(requestBuilder.getOwner(), requestBuilder.getErrorResId());
        }
    }

    private static void onDialogCancel(final DialogInterface dialog, int which) {
        DialogHelper.dismissSafely((Dialog) dialog);
    }

    private void onDialogDismiss(ImageRequestBuilder requestBuilder, DialogInterface i) {
        // onComplete runs only when the dialog closes without a pick, e.g. via the cancel button,
        // back press or outside touch.
        if (!choseFromDialog && requestBuilder.getOnComplete() != null) {
            requestBuilder.getOnComplete().run();
        }
    }

    private void startGalleryPicker(final ActivityHost owner, final int requestId) {
        // Builds a fresh request with flags two, three and four cleared; requestId serves both as
        // the builder's id and as the activity request code.
        ImageRequestBuilder builder = new ImageRequestBuilder(owner, null, requestId, null, true)
                .setFlagThree(false).setFlagTwo(false).setFlagFour(false);
        owner.startActivityForResult(ImagePickerActivity.createPickerIntent(builder), requestId);
    }

    public boolean launchCameraOrEditor(ImageRequestBuilder requestBuilder, ActivityResultHandler resultHandler) {
        if (!isCameraSupported()) {
            return false;
        }

        Context context = requestBuilder.getOwner().getContext2();
        if (context == null) {
            return false;
        }
        File cacheDir;
        // The external cache is tried first; throwing here routes an unusable or missing external
        // dir into the same fallback to the internal cache dir.
        try {
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null || !cacheDir.canWrite()) {
                throw new Exception("cannot write to this directory");
            }
        } catch(Throwable t) {
            cacheDir = context.getCacheDir();
        }

        if (cacheDir == null || !cacheDir.canWrite()) {
            Logger.error("could not find a writable cache dir :/");
            return false;
        }

        Intent intent;
        // An existing set of composed photos goes to the multi-photo editor when allowMemoryCache
        // is set, with loadingResId as the start index; otherwise the camera opens.
        if (ShareMomentState.hasPhotos() && requestBuilder.allowMemoryCache) {
            intent = new Intent(context, MultiPhotoEditActivity.class);
            if (requestBuilder.loadingResId != null) {
                intent.putExtra("initialIndex", requestBuilder.loadingResId);
            }
        } else {
            intent = new Intent(context, CameraActivity.class);
            // Video is enabled from flag two, the front camera is preferred when isCacheOnly is
            // set, and the full URI preloads a video.
            intent.putExtra("enable_video", requestBuilder.isFlagTwo());
            if (requestBuilder.isCacheOnly()) {
                intent.putExtra("prefer_front_camera", true);
            }
            if (requestBuilder.getFullUri() != null) {
                intent.putExtra("initial_video_uri", requestBuilder.getFullUri());
            }
        }

        if (resultHandler != null) {
            intent.putExtra("camera_activity_result_delegate", TempObjectStore.store(resultHandler));
        }

        // These extras go to whichever activity was chosen above.
        intent.putExtra("enable_photo", requestBuilder.isFlagOne());
        if (requestBuilder.getThumbnailUri() != null) {
            intent.putExtra("initial_photo_uri", requestBuilder.getThumbnailUri());
        }

        if(requestBuilder.isFlagThree()){
            intent.putExtra("gallery_only", true);
        }

        // The fallback id is both the request code extra and the activity request code, so
        // handleActivityResult sees the same number.
        intent.putExtra("request_code", requestBuilder.getFallbackResId());
        requestBuilder.getOwner().startActivityForResult(intent, requestBuilder.getFallbackResId());
        return true;
    }

    private void startCameraCapture(ActivityHost owner, int requestCode, boolean storeTempFile) {
        // ensureStorageMounted returns true when external storage is not mounted, after showing a
        // toast, so capture stops here.
        if (ensureStorageMounted()) {
            return;
        }

        try {
            Uri tmpUri = null;
            if (storeTempFile) {
                final ContentValues values = new ContentValues();
                // An empty row is inserted into MediaStore to get the URI the capture app writes
                // into.
                tmpUri = owner.getContext2().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            // The URI is persisted before launching, so handleCameraResult can find it later.
            storePendingImageUri(tmpUri);
            Logger.debug("Opening camera for image to be saved at %s", tmpUri);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
            owner.startActivityForResult(intent, requestCode);
        } catch (RuntimeException cde) {
            Logger.info(cde, "Unable to start camera");

            ErrorReporting.report("Unable to start camera", cde);
            DialogHelper.showSafely(new AlertDialog.Builder(owner.getContext2())
                    .setTitle(R.string.error_generic_title)
                    .setMessage(R.string.error_camera)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .create());
        }
    }

    private boolean ensureStorageMounted() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastHelper.showResource(R.string.error_camera_no_media_mounted);
            return true;
        }

        return false;
    }

    public void handleActivityResult(int requestCode, Intent extras, StickerListener stickerListener) {
        // A result with no data only signals onStarted; nothing is saved.
        if (extras == null) {
            stickerListener.onStarted();
            return;
        }

        final String filterName;

        // Every extra is optional: missing strings and objects become null and a missing cover
        // time becomes 0.
        if (extras.hasExtra("filter_name")) {
            filterName = extras.getStringExtra("filter_name");
        } else {
            filterName = null;
        }

        final double videoCoverSec;
        if(extras.hasExtra("video_cover_sec")) {
            videoCoverSec = extras.getDoubleExtra("video_cover_sec", 0);
        } else {
            videoCoverSec = 0;
        }

        final ManagedTempFileUtil.ManagedTempFile coverBitmap;
        if(extras.hasExtra("cover_bitmap")) {
            coverBitmap = (ManagedTempFileUtil.ManagedTempFile) extras.getSerializableExtra("cover_bitmap");
        } else {
            coverBitmap = null;
        }

        final ArrayList<StickerController.StickerSerializableInfo> stickersUsed;
        if (extras.hasExtra("stickers_used")) {
            stickersUsed = (ArrayList<StickerController.StickerSerializableInfo>) extras.getSerializableExtra("stickers_used");
        } else {
            stickersUsed = null;
        }

        // Codes 203 and 204 pass the video URI on; 201 and 202 first queue a gallery save of the
        // photo, then notify. Any other code does nothing.
        switch (requestCode) {
            case 203:
                stickerListener.onFileProgress((Uri) extras.getParcelableExtra("video_uri"), filterName, videoCoverSec, coverBitmap);
                break;
            case 204:
                stickerListener.onFileFinished((Uri) extras.getParcelableExtra("video_uri"), filterName,  videoCoverSec, coverBitmap);
                break;
            case 201:
                Uri fileUri1 = (Uri) extras.getParcelableExtra("image_uri");
                saveCapturedPhoto(requestCode, filterName, fileUri1, stickersUsed);
                stickerListener.onStickersSaved(fileUri1, filterName, stickersUsed);
                break;
            case 202:
                Uri fileUri2 = (Uri) extras.getParcelableExtra("image_uri");
                saveCapturedPhoto(requestCode, filterName, fileUri2, stickersUsed);
                stickerListener.onStickersFailed(fileUri2, filterName, stickersUsed);
                break;
        }
    }

    public boolean saveVideoToGallery(MediaSourceType sourceType, String sourceName, Uri videoUri) {
        if (videoUri == null) {
            return false;
        }

        // A video chosen from the library with no source name is not copied again.
        if (StringUtils.isBlank(sourceName) && sourceType == MediaSourceType.CHOSEN_FROM_LIBRARY) {
            return false;
        }

        // Returns true once the copy is queued, before it has run.
        ThreadUtil.executeOnPool(() -> saveVideoToNativeGallery(videoUri));
        return true;
    }

    private void saveVideoToNativeGallery(Uri videoUri) {
        try {
            // Treats the URI path as a local file path.
            VideoSaver.copyToMediaStore(context, new File(videoUri.getPath()), "");
        } catch (Throwable t) {
            Logger.info(t, "error while saving captured video to native gallery");
        }
    }

    private boolean saveCapturedPhoto(int requestCode, final String filterName, Uri fileUri,
                                      final Collection<StickerController.StickerSerializableInfo> stickersUsed) {
        if(fileUri == null) {
            return false;
        }

        // A plain 202 photo with no filter and no stickers is not copied; code 201 is saved even
        // without edits.
        if(StringUtils.isBlank(filterName) &&
           (stickersUsed == null || stickersUsed.isEmpty()) &&
           requestCode == 202) {
            return false;
        }

        // Queued on the pool; true means the save was queued, not that it finished.
        ThreadUtil.executeOnPool(() -> savePhotoToNativeGallery(fileUri));
        return true;
    }

    private void savePhotoToNativeGallery(Uri fileUri) {
        try {
            ImageUtils.saveImageFile(context, new File(fileUri.getPath()), "");
        } catch (Throwable t) {
            Logger.info(t, "error while saving captured photo to native gallery");
        }
    }

    public void handleCameraResult(CameraController.ActionType actionType, int resultCode, Intent data, UriListener listener) {
        switch (actionType) {
            case VIDEO: {
                if (resultCode == Activity.RESULT_OK) {
                    // Video results use the URI in the returned intent; non-OK results are
                    // ignored.
                    listener.onSuccess(data.getData());
                }
                break;
            }
            case PHOTO:
                // Photo results use the URI stored by startCameraCapture, because the capture
                // intent was given EXTRA_OUTPUT.
                Uri imageUri = getPendingImageUri();

                if (resultCode == Activity.RESULT_CANCELED) {
                    try {
                        // A canceled capture leaves the empty row inserted before launch, so it is
                        // removed here; delete failures are only logged.
                        contentResolver.delete(imageUri, null, null);
                        Logger.info("DELETED CANCELLED PHOTO: " + imageUri);
                    } catch (RuntimeException ex) {
                        Logger.error("Got exception trying to delete canceled photo: %s", imageUri);
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    // On success the URI may be swapped for an identical newer image by
                    // removeDuplicatePhoto.
                    listener.onSuccess(removeDuplicatePhoto(imageUri));
                }
                break;
            default:
                throw new Bug();
        }
    }

    private void storePendingImageUri(Uri uri) {
        // commit writes synchronously, so the URI is on disk before the capture activity starts.
        getPrefs().edit().putString("localImageUri", uri.toString()).commit();
    }

    private Uri getPendingImageUri() {
        String uriString = getPrefs().getString("localImageUri", null);
        return uriString != null ? Uri.parse(uriString) : null;
    }

    private SharedPreferences getPrefs() {
        // This file is named cameraController through PreferencesManager, separate from the
        // camera_controller name returned by getPrefsName.
        return PreferencesManager.getInstance(context).getPreferences("cameraController");
    }

    private Uri removeDuplicatePhoto(Uri photo) {
        File newPhotoFile;
        try {
            // If the URI can't be resolved to a file, the photo is returned unchanged.
            newPhotoFile = ContentUriUtils.getFileFromUri(contentResolver, photo);
        } catch (IOException ex) {
            return photo;
        }
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

        // Sorting by date added and then id puts the newest image in the last row.
        final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " ASC, " + MediaStore.Images.Media._ID + " ASC");
        try {
            // Fewer than two images means there is nothing to compare against.
            if (cursor == null || cursor.getCount() < 2) {
                return photo;
            }
            cursor.moveToLast();

            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File lastPhoto = new File(filePath);
            if (!lastPhoto.exists()) {
                return photo;
            }
            // The same path means the newest row is the new photo itself.
            if (newPhotoFile.getAbsolutePath().equals(filePath)) {
                return photo;
            }
            // Cheap length check first; the prefix compare runs only on equal lengths.
            if (lastPhoto.length() != newPhotoFile.length()) {
                return photo;
            }

            // also compare the file contents
            if(!FileUtils2.filesMatchPrefix(newPhotoFile, lastPhoto, compareChunkSize)) {
                return photo;
            }

            String uriString = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            if (uriString == null || uriString.trim().length() == 0) {
                return photo;
            }

            // Builds the newest row's URI as EXTERNAL_CONTENT_URI followed by /<_ID>.
            Uri lastPhotoUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + uriString);
            if (lastPhotoUri == null) {
                return photo;
            }
            if (!lastPhotoUri.equals(photo)) {
                // The new photo's row is deleted and the matching newest image's URI is returned
                // in its place.
                contentResolver.delete(photo, null, null);
                Logger.info("DELETED DUPLICATE PHOTO: " + newPhotoFile.getAbsolutePath());
            }
            return lastPhotoUri;
        } finally {
            // The cursor is closed on every return path, including early ones.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected String getPrefsName() {
        return "camera_controller";
    }

    @Override
    protected boolean isUserScoped() {
        return true;
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return false;
    }

/**
 * Selects the branch in handleCameraResult.
 */
public enum ActionType {
    PHOTO, VIDEO
}

/**
 * Passed through notifyProgress to listeners with each progress update.
 */
public enum PostType {
    Video,
    CoverStory
}

/**
 * Per-URI video state; MISSING is what getVideoPostProcessState reports for a URI never set.
 */
public enum VideoPostProcessState {
    ADDED,
    PROCESSING,
    SUCCEED,
    FAILED,
    MISSING
    ;
}
}
