/*
 * Decides whether the in-app filter camera can run on this device and routes photo and video
 * requests to it, to the system camera, or to the system pickers. showCameraPrompt is the main
 * entry point: it tries the custom camera first, then falls back to a photo/video choice dialog or
 * a direct intent. Results come back through handleCustomResult, for the custom camera's 201 to
 * 204 codes, or through handleCaptureResult, for the system camera. A system camera photo needs a
 * call order: launchCamera stores the MediaStore uri it reserved in shared preferences, and
 * handleCaptureResult later reads it to delete or dedupe the photo. Several checks cache their
 * first answer in instance fields, and the class is a Guice singleton, so the caches last as long
 * as the injector.
 */
package com.path.util;

import com.path.base.util.VideoUtils;
import com.path.base.util.ContentUriUtils;
import com.path.base.util.ThreadUtil;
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
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.PathPreferenceManager;
import com.path.R;
import com.path.base.UserSession;
import com.path.activities.CameraActivity;
import com.path.dialogs.SafeDialog;
import com.path.dialogs.SafeToast;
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
import com.path.model.PurchaseModel;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.Bug;

@Singleton
public class CameraController {
    /**
     * Shared-preferences key under which launchCamera stores the reserved photo uri for
     * handleCaptureResult.
     */
    private static final String LOCAL_IMAGE_URI_KEY = "localImageUri";
    /**
     * Free-space threshold for hasEnoughStorage; the comparison is strict, so exactly 20 is not
     * enough.
     */
    private static final float MIN_STORAGE_MB = 20f;
    /**
     * Chunk size, 10240 bytes, used when comparing two photo files byte for byte in
     * removeDuplicatePhoto.
     */
    private static final Integer COMPARE_BUFFER_SIZE = 1024 * 10;

    @Inject VideoUtils videoUtils;
    @Inject ImageUtils imageUtils;
    @Inject UserSession userSession;

    /**
     * Fixed set of 16 filter classes that does not depend on purchases; lens filters bought in the
     * shop come from LENS_FILTERS_BY_KEY instead.
     */
    public static final Class[] FILTER_CLASSES = {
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
     * Maps each shop purchase key to the filter class it unlocks; getPurchasedFilters checks these
     * keys against PurchaseModel.
     */
    public static final Map<String, Class> LENS_FILTERS_BY_KEY = ImmutableMap.<String, Class>builder()
            .put("com_path_shop_lenses_sketch", GenSketchGLFilter.class)
            .put("com_path_shop_lenses_thegrid", GenTronGLFilter.class)
            .put("com_path_shop_lenses_woodstock", GenHazeGLFilter.class)
            .put("com_path_shop_lenses_3d", GenAnaglyphGLFilter.class)
            .put("com_path_shop_lenses_shore", GenShorelineGLFilter.class)
            .put("com_path_shop_lenses_rise", GenHoneyGLFilter.class)
            .build();


    /**
     * Builds a new list holding the filter class of every lens key that PurchaseModel reports as
     * purchased, in the map's iteration order. With no purchases the list is empty, never null.
     */
    public static List<Class> getPurchasedFilters(){
        List<Class> purchasedFilters = new LinkedList<Class>();
        PurchaseModel purchaseModel = PurchaseModel.getInstance();

        for(String lensKey : LENS_FILTERS_BY_KEY.keySet()){
            if(purchaseModel.containsPurchase(lensKey)){
                purchasedFilters.add(LENS_FILTERS_BY_KEY.get(lensKey));
            }
        }

        return purchasedFilters;
    }

    /**
     * Cached result of the EGL probe; null means not probed yet. It is set only when the probe
     * completes without throwing.
     */
    Boolean glSupported = null;
    /**
     * These three arrays are loaded lazily from string-array resources on first use and then
     * reused for the life of this instance.
     */
    String[] blockedModelPrefixes = null;
    String[] blockedModels = null;
    String[] excludedModels = null;

    /**
     * Asks EGL for at least one config with 4-bit red, green and blue that can render OpenGL ES 2.
     * The display is initialised and then terminated, so the probe leaves no EGL state behind. If
     * anything throws, it returns false without caching, so a later call probes again.
     */
    private boolean isGlSupported(){
        if (glSupported != null) {
            return glSupported;
        }

        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] version = new int[2];
            egl.eglInitialize(display, version);

            // RGB444 with OpenGL ES 2 rendering
            int[] configAttributes =
                {
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_NONE
                };

            // Room for up to 10 matches; only the count written to numConfig matters here, not the
            // configs themselves.
            EGLConfig[] configs = new EGLConfig[10];

            int[] numConfig = new int[1];

            egl.eglChooseConfig(display, configAttributes, configs, 10, numConfig);
            egl.eglTerminate(display);

            glSupported = numConfig[0] > 0;
            return glSupported;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * External free space alone must exceed 20; if it falls short, internal space is added in.
     * Example: 15 external plus 10 internal gives 25, which passes, while 15 plus 3 gives 18,
     * which fails.
     */
    private boolean hasEnoughStorage(){
        float mSStorage = IOUtils.getExternalStorageFreeSpace();
        if(mSStorage < MIN_STORAGE_MB) {
            float mInternalStorage = IOUtils.getInternalStorageFreeSpace();
            return (mSStorage + mInternalStorage) > MIN_STORAGE_MB;
        }
        return mSStorage > MIN_STORAGE_MB;
    }

    /**
     * The && chain short-circuits, so the costlier storage, model and EGL checks run only after
     * the camera and API level 10 checks pass. The GL probe runs last and only on devices that
     * cleared everything else.
     */
    public boolean canUseCustomCamera(){
        return MyApplication.getInstance().hasCamera()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
                && hasEnoughStorage()
                && isModelSupported()
                && isGlSupported();
    }

    /**
     * A blank model name is allowed. Otherwise the model is rejected if it equals any blocked
     * name, ignoring case, or starts with any blocked prefix, also ignoring case. Example: a
     * prefix entry "abc" blocks a model named "ABC-100".
     */
    private boolean isModelSupported(){
        if (StringUtils.isBlank(Build.MODEL)) return true;

        for(String excludedModel : getBlockedModels()){
            if(excludedModel.equalsIgnoreCase(Build.MODEL)){
                return false;
            }
        }

        for(String excludedModelPrefix : getBlockedModelPrefixes()){
            if(Build.MODEL.toLowerCase().startsWith(excludedModelPrefix.toLowerCase())){
                return false;
            }
        }

        return true;
    }

    private String[] getBlockedModelPrefixes() {
        if (blockedModelPrefixes == null) {
            blockedModelPrefixes = MyApplication.getInstance().getResources().getStringArray(R.array.customCameraBlockedModelPrefixes);
        }
        return blockedModelPrefixes;
    }

    private String[] getBlockedModels() {
        if (blockedModels == null) {
            blockedModels = MyApplication.getInstance().getResources().getStringArray(R.array.customCameraBlockedModels);
        }
        return blockedModels;
    }

    /**
     * Separate from isModelSupported and not part of canUseCustomCamera; it checks only exact,
     * case-insensitive matches against its own resource list. A blank model counts as not
     * excluded.
     */
    public boolean isNotInExcludedModels(){
        if (StringUtils.isBlank(Build.MODEL)) return true;

        if (excludedModels == null) {
            excludedModels = MyApplication.getInstance().getResources().getStringArray(R.array.customCameraExcludedModels);
        }

        for(String excludedModel : excludedModels){
            if(Build.MODEL.equalsIgnoreCase(excludedModel)){
                return false;
            }
        }

        return true;
    }

    /**
     * Mutable builder of options for showCameraPrompt and the custom camera activity. Which of the
     * three request codes are non-null decides which flow showCameraPrompt takes. Each with method
     * changes this object and returns it for chaining.
     */
    public static class CameraPromptParams{
        private final Activity activity;
        private Integer imageRequestCode = null;
        private Integer videoRequestCode = null;
        private Integer activityRequestCode = null;
        private String title = null;
        /**
         * Defaults to true, so the gallery stays allowed unless a caller turns it off.
         */
        private boolean allowGallery = true;
        /**
         * Run by showCameraPrompt only when its photo/video dialog closes without an item being
         * picked.
         */
        private Runnable onDismissAction = null;
        private boolean forceDirect = false;
        private Uri outputUri = null;

        /**
         * Each request code may be null; a null code disables that route in showCameraPrompt.
         */
        public CameraPromptParams(Activity activity, @Nullable Integer imageRequestCode, @Nullable Integer videoRequestCode,
                                  @Nullable Integer activityRequestCode) {
            this.activity = activity;
            this.imageRequestCode = imageRequestCode;
            this.videoRequestCode = videoRequestCode;
            this.activityRequestCode = activityRequestCode;
        }

        public CameraPromptParams withImageRequestCode(int imageRequestCode) {
            this.imageRequestCode = imageRequestCode;
            return this;
        }

        public CameraPromptParams withVideoRequestCode(int videoRequestCode) {
            this.videoRequestCode = videoRequestCode;
            return this;
        }

        public CameraPromptParams withActivityRequestCode(Integer activityRequestCode) {
            this.activityRequestCode = activityRequestCode;
            return this;
        }

        public CameraPromptParams withTitle(String title) {
            this.title = title;
            return this;
        }

        public CameraPromptParams withAllowGallery(boolean allowGallery) {
            this.allowGallery = allowGallery;
            return this;
        }

        public CameraPromptParams withOutputUri(Uri uri) {
            this.outputUri = uri;
            return this;
        }

        public CameraPromptParams withOnDismissAction(Runnable onDismissAction){
            this.onDismissAction = onDismissAction;
            return this;
        }

        public CameraPromptParams withForceDirect(boolean forceDirect){
            this.forceDirect = forceDirect;
            return this;
        }

        public boolean isForceDirect() {
            return forceDirect;
        }

        public Uri getOutputUri() {
            return outputUri;
        }

        public Activity getActivity() {
            return activity;
        }

        public Integer getImageRequestCode() {
            return imageRequestCode;
        }

        public Integer getVideoRequestCode() {
            return videoRequestCode;
        }

        public Integer getActivityRequestCode() {
            return activityRequestCode;
        }

        public String getTitle() {
            return title;
        }

        public boolean isAllowGallery() {
            return allowGallery;
        }

        /**
         * Plain flag carried along with the params; nothing in this class reads it.
         */
        private boolean flagged = false;
        public CameraPromptParams setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        public boolean isFlagged() {
            return flagged;
        }

        @Nullable
        public Runnable getOnDismissAction() {
            return onDismissAction;
        }
    }

    /**
     * Shared between the dialog's click and dismiss listeners. showCameraPrompt resets it before
     * each dialog, the item click sets it, and the dismiss listener reads it, because the dialog
     * also dismisses after an item is clicked.
     */
    boolean pickedOption;
    Context appContext;
    private ContentResolver contentResolver;

    /**
     * Takes the content resolver and application context from the application singleton, so this
     * long-lived object holds no reference to any activity.
     */
    public CameraController() {
        contentResolver = MyApplication.getInstance().getContentResolver();
        appContext = MyApplication.getInstance().getApplicationContext();
    }

    /**
     * Precedence runs from no camera, to the custom camera, to a two-option dialog, to a direct
     * intent. With no camera, only a video request code leads anywhere (the image picker), and the
     * call otherwise returns doing nothing. If both image and video codes are set, the user
     * chooses. If only one is set, that route starts at once. With all codes null nothing happens.
     */
    public void showCameraPrompt(final CameraPromptParams params){
        if (!MyApplication.getInstance().hasCamera()) {
            if (params.getVideoRequestCode() != null) {
                startImagePicker(params.getActivity(), params.getVideoRequestCode());
            }
            return;
        }

        // The custom camera is tried only with an activity request code; if it cannot launch, the
        // code falls through to the system routes below.
        if (params.getActivityRequestCode() != null && tryLaunchCustomCamera(params)) {
            return;
        }

        if (params.getImageRequestCode() != null && params.getVideoRequestCode() != null) {
            pickedOption = false;
            String[] items = {appContext.getString(R.string.camera_controller_take_photo),
                    appContext.getString(R.string.camera_controller_take_video)};
            AlertDialog dialog = new AlertDialog.Builder(params.getActivity())
                    .setTitle(params.getTitle())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pickedOption = true;
                            // Item 0 is the photo entry, which opens the system camera; any other
                            // item goes to the picker with the video request code.
                            if (which == 0) {
                                launchCamera(params.getActivity(), params.getImageRequestCode(), true);
                            } else {
                                startImagePicker(params.getActivity(), params.getVideoRequestCode());
                            }
                        }
                    })
                    .setNegativeButton(appContext.getString(R.string.cancel), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){
                            SafeDialog.dismissSafely((Dialog) dialog);
                        }
                    })
                    .create();
            // This listener fires on every dismissal, including the one after an item click. The
            // pickedOption check limits the dismiss action to cancel, back, or outside taps.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    if (!pickedOption) {
                        if (params.getOnDismissAction() != null) {
                            params.getOnDismissAction().run();
                        }
                    }
                }
            });
            SafeDialog.showSafely(dialog);
        } else if(params.getImageRequestCode() != null) {
            launchCamera(params.getActivity(), params.getImageRequestCode(), true);
        } else if (params.getVideoRequestCode() != null) {
            startImagePicker(params.getActivity(), params.getVideoRequestCode());
        }
    }

    /**
     * Called when the user backs out of the gallery choice.
     */
    public interface CameraPromptListener {
        void onCancel();
    }

    /**
     * Bit flags for openGallery's mediaTypes mask; combine them with | to offer both.
     */
    public static final int GALLERY_IMAGES = 1;
    public static final int GALLERY_VIDEOS = 2;

    public void openGallery(Activity activity, int requestCode) {
        startImagePicker(activity, requestCode);
    }

    /**
     * mediaTypes is a mask of GALLERY_IMAGES and GALLERY_VIDEOS; with both set, the user first
     * chooses photo or video, and cancelling that choice reaches the listener.
     */
    public void openGallery(Activity activity, int requestCode, int mediaTypes, @Nullable final CameraPromptListener listener) {
        // Example: mediaTypes 3 shows the chooser, and both choices reuse the same request code. A
        // mask of 2 opens the video picker. A mask of 1, or any mask without bit 2, opens the
        // image picker.
        if ((mediaTypes & GALLERY_IMAGES) != 0 && (mediaTypes & GALLERY_VIDEOS) != 0) {
            showPickerDialog(activity, requestCode, requestCode, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else if ((mediaTypes & GALLERY_VIDEOS) != 0) {
            startVideoPicker(activity, requestCode);
        } else {
            startImagePicker(activity, requestCode);
        }
    }

    /**
     * Openable-content picker limited to image MIME types; the result arrives in the activity's
     * onActivityResult under requestCode.
     */
    public void startImagePicker(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), requestCode);
    }

    public void startVideoPicker(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("video/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), requestCode);
    }

    /**
     * Item 0 opens the image picker with imageRequestCode and item 1 opens the video picker with
     * videoRequestCode. Only cancelling, not picking, reaches cancelListener.
     */
    public void showPickerDialog(final Activity activity, final int imageRequestCode, final int videoRequestCode, DialogInterface.OnCancelListener cancelListener) {
        String[] items = {appContext.getString(R.string.camera_controller_add_photo),
                          appContext.getString(R.string.camera_controller_add_video)};
        SafeDialog.showSafely(new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.camera_controller_add_dialog_title))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startImagePicker(activity, imageRequestCode);
                        } else {
                            startVideoPicker(activity, videoRequestCode);
                        }
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(cancelListener)
                .create());
    }

    /**
     * Returns true only after CameraActivity was started. The device must pass canUseCustomCamera
     * and some cache directory must be writable. The cache directory is only checked here, not
     * passed on. The activity request code must be non-null because it is unboxed for
     * startActivityForResult.
     */
    public boolean tryLaunchCustomCamera(CameraPromptParams params){
        boolean launched = false;
        if(!canUseCustomCamera()){
            return launched;
        }

        File cacheDir = null;
        // External cache is preferred. A null directory throws on canWrite and an unwritable one
        // throws explicitly; either throw drops to the internal cache directory.
        try {
            cacheDir = params.getActivity().getExternalCacheDir();
            if (!cacheDir.canWrite()) {
                throw new Exception("cannot write to this directory");
            }
        } catch (Throwable t) {
            cacheDir = params.getActivity().getCacheDir();
        }

        // The internal fallback can also be unusable, so writability is checked once more before
        // launching.
        if (cacheDir == null || !cacheDir.canWrite()) {
            Ln.e("could not find a writable cache dir :/");
            return launched;
        }

        Intent intent = CameraActivity.intentFor(params.getActivity(), params);
        // The request code also travels as an extra, so CameraActivity can see which code it was
        // started with.
        intent.putExtra("request_code", params.getActivityRequestCode());

        params.getActivity().startActivityForResult(intent, params.getActivityRequestCode());
        launched = true;

        return launched;
    }

    /**
     * For a photo, an empty MediaStore row is inserted first so the camera app writes into a known
     * uri. That uri is stored in preferences, not a field, so handleCaptureResult can find it even
     * from a new instance or process. If anything at runtime fails, the error is logged and
     * reported, and the user sees a dialog instead of a crash.
     */
    private void launchCamera(Activity activity, int requestCode, boolean isImage) {
        // isStorageUnavailable shows its own toast, so this method just returns without another
        // message.
        if (isStorageUnavailable()) {
            return;
        }

        try {
            Uri imageUri;
            if (isImage) {
                imageUri = activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } else {
                imageUri = null;
            }
            saveLocalImageUri(imageUri);
            Ln.w("Opening camera for image to be saved at %s", imageUri);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE").putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            Ln.e(e, "Unable to start camera");
            ErrorReporting.report("Unable to start camera", e);

            AlertDialog cannotStartDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.camera_activity_cannot_start_title)
                    .setMessage(R.string.camera_activity_cannot_start_message)
                    .setPositiveButton(R.string.ok, null)
                    .create();
            SafeDialog.showSafely(cannotStartDialog);
        }
    }

    /**
     * No output uri is given, so the camera app picks the location and handleCaptureResult reads
     * it from the result intent's data.
     */
    public void startVideoCapture(Activity activity, int requestCode) {
        if (isStorageUnavailable()) return;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }

    /**
     * Returns true, after showing a toast, when external storage is not mounted; both capture
     * paths stop on true.
     */
    private boolean isStorageUnavailable() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            SafeToast.showToast(R.string.camera_activity_newapi_sdcard_not_mounted);
            return true;
        }
        return false;
    }

    /**
     * Dispatches a CameraActivity result by request code. Codes 201 and 202 read "image_uri" and
     * pass the optional "filter_name" extra on; 203 and 204 read "video_uri". Captured items, and
     * selected photos with a filter, are copied to the device gallery in the background before the
     * handler is called. A null intent calls onNoResult. Any other request code calls no handler
     * at all.
     */
    public void handleCustomResult(int requestCode, Intent data, CustomCaptureHandler handler) {
        if (data == null) {
            handler.onNoResult();
            return;
        }

        String filterName = null;

        if(data.hasExtra("filter_name")){
            filterName = data.getStringExtra("filter_name");
        }

        switch(requestCode) {
            case 201: { // image captured
                Uri uri = data.getParcelableExtra("image_uri");
                savePhotoToGallery(requestCode, filterName, uri);
                handler.onImageCaptured(uri, filterName);
                break;
            }
            case 202: { // image selected
                Uri uri = data.getParcelableExtra("image_uri");
                savePhotoToGallery(requestCode, filterName, uri);
                handler.onImageSelected(uri, filterName);
                break;
            }
            case 203: { // video captured
                Uri uri = data.getParcelableExtra("video_uri");
                saveVideoToGallery(requestCode, uri);
                handler.onVideoCaptured(uri);
                break;
            }
            case 204: { // video selected
                Uri uri = data.getParcelableExtra("video_uri");
                handler.onVideoSelected(uri);
                break;
            }
        }
    }

    /**
     * Schedules a background gallery copy only for a non-null captured video. Selected videos
     * (204) already come from storage and are skipped. Returns whether a copy was scheduled, and
     * failures in the background are only logged.
     */
    private boolean saveVideoToGallery(int requestCode, final Uri uri) {
        if(uri == null || requestCode == 204){
            return false;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    videoUtils.saveToGallery(appContext, new File(uri.getPath()), "");
                } catch (Throwable t) {
                    Ln.e(t, "error while saving captured video to native gallery");
                }
            }
        });
        return true;
    }

    /**
     * Example: a captured photo (201) with a non-null uri is always copied, with or without a
     * filter. A selected photo (202) is copied only when filterName is not blank. As with videos,
     * the copy runs off the calling thread and failures are only logged.
     */
    private boolean savePhotoToGallery(final int requestCode, String filterName, final Uri uri) {
        if(uri == null || (StringUtils.isBlank(filterName) && requestCode == 202)){
            // a selected photo without a filter is not saved again
            return false;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    imageUtils.insertIntoMediaStore(appContext, new File(uri.getPath()), "");
                } catch (Throwable t) {
                    Ln.e(t, "error while saving captured photo to native gallery");
                }
            }
        });
        return true;
    }

    /**
     * PHOTO takes its uri from preferences, not from data, since launchCamera chose it beforehand.
     * A cancel deletes the reserved MediaStore row, and a delete failure is only logged. OK swaps
     * in the surviving copy from removeDuplicatePhoto before calling the handler. VIDEO with OK
     * passes the uri from the result intent. Other result codes do nothing, and any identifier
     * outside the two cases throws Bug.
     */
    public void handleCaptureResult(ActionType identifier, int resultCode, Intent data, CaptureSuccessHandler handler) {
        switch(identifier) {
            case PHOTO:
                Uri localImageUri = getLocalImageUri();
                if (resultCode == Activity.RESULT_CANCELED) {
                    try {
                        //delete "uri" from the media gallery
                        contentResolver.delete(localImageUri, null, null);
                        Ln.i("DELETED CANCELLED PHOTO: " + localImageUri);
                    } catch (RuntimeException e) {
                        Ln.e("Got exception trying to delete canceled photo: %s", localImageUri);
                    }
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    localImageUri = removeDuplicatePhoto(localImageUri);
                    handler.onImageCaptured(localImageUri);
                }
                break;
            case VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    handler.onVideoCaptured(uri);
                }
                break;
            default:
                throw new Bug();
        }
    }

    private void saveLocalImageUri(Uri localImageUri) {
        // commit() writes synchronously, so the uri is on disk before the camera intent starts.
        getPreferences().edit().putString(LOCAL_IMAGE_URI_KEY, localImageUri.toString()).commit();
    }

    /**
     * Returns null when launchCamera has not stored a uri in this preference file.
     */
    private Uri getLocalImageUri() {
        String str = getPreferences().getString(LOCAL_IMAGE_URI_KEY, null);
        if(str != null) {
            return Uri.parse(str);
        }
        return null;
    }

    /**
     * All camera state lives in its own preference file named "cameraController", separate from
     * other preferences.
     */
    private SharedPreferences getPreferences() {
        return PathPreferenceManager.getInstance(appContext).getPreferences("cameraController");
    }

    // If the last photo in the gallery is an identical copy of the given photo,
    // the given photo is deleted and the copy's uri is returned.
    private Uri removeDuplicatePhoto(Uri uri) {
        // Returns uri unchanged whenever any check fails or comparison is inconclusive: an
        // unreadable file, no cursor, fewer than two gallery images, a missing newest file, or the
        // same path. It also returns it on a different size, different bytes, a missing id, or
        // when the newest row is the same uri. Size is compared before contents so most
        // non-matches skip the full byte comparison.
        final String[] filePathColumn = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        final File photoFile;

        try {
            //get the photo file from uri
            photoFile = ContentUriUtils.getFileFromUri(contentResolver, uri);
        } catch (IOException ioe) {
            return uri;
        }

        // Sorted by date added, then id, both ascending, so the last row is the newest image, with
        // the id breaking ties within the same second.
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                filePathColumn, null, null,
                MediaStore.Images.Media.DATE_ADDED + " ASC, " + MediaStore.Images.Media._ID + " ASC");

        try {
            if (cursor == null) return uri;

            int photoCount = cursor.getCount();
            // At least two rows are needed, since the given photo is normally one of them and a
            // duplicate would be another.
            if (photoCount < 2) return uri;

            // check the last photo in the gallery
            cursor.moveToLast();
            String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File lastPhoto = new File(imgPath);
            if (!lastPhoto.exists()) return uri;

            // If the newest row is the given photo itself, there is no separate copy to compare
            // against.
            if (photoFile.getAbsolutePath().equals(imgPath)) {
                return uri;
            }

            // compare the photo file sizes
            if (lastPhoto.length() != photoFile.length()) {
                return uri;
            }

            // Reads both files in 10240-byte chunks; the sizes already match at this point.
            if (IOUtils.contentEquals(photoFile, lastPhoto, COMPARE_BUFFER_SIZE)) {

                String duplicatePhotoId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                if (duplicatePhotoId == null || duplicatePhotoId.trim().length() == 0) {
                    return uri;
                }

                Uri uriDuplicate = null;

                // Builds the duplicate's content uri by appending its row id to the images
                // collection uri.
                uriDuplicate = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + duplicatePhotoId);

                if (uriDuplicate == null) {
                    return uri;
                }

                if (uriDuplicate.equals(uri)) return uri;

                // The given photo's row is deleted and the caller gets the gallery copy's uri
                // instead. Example: if given row 41 and newest row 42 hold identical bytes, row 41
                // is removed and the uri for 42 is returned.
                contentResolver.delete(uri, null, null);
                uri = uriDuplicate; // keep this one, remove the other.
                Ln.i("DELETED DUPLICATE PHOTO: " + photoFile.getAbsolutePath());
                return uri;
            }
            return uri;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Selects the branch of handleCaptureResult: PHOTO uses the stored uri and cleanup, VIDEO uses
     * the result intent.
     */
    public static enum ActionType{
        PHOTO, VIDEO
    }

    /**
     * Every callback defaults to a no-op, so subclasses override only the results they care about.
     */
    public static abstract class CaptureSuccessHandler {
        public void onImageCaptured(Uri uri) {}

        public void onVideoCaptured(Uri uri) {}
    }


    /**
     * Callbacks for handleCustomResult; filterClass holds the "filter_name" extra and is null when
     * CameraActivity sent none. All callbacks are no-ops by default.
     */
    public static abstract class CustomCaptureHandler {

        public void onImageCaptured(Uri uri, @Nullable String filterClass){};

        public void onImageSelected(Uri uri, @Nullable String filterClass){};

        public void onVideoSelected(Uri uri) {};

        public void onVideoCaptured(Uri uri) {};

        /**
         * Called when the custom camera returned no result intent, for example after backing out.
         */
        public void onNoResult() {}
    }
}
