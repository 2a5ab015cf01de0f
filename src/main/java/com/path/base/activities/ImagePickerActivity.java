/*
 * Lets the user pick photos and videos from the device media store in a pinch-zoomable grid,
 * either opening a single item or collecting several photos to share. Options reach it through a
 * static slot filled by `createPickerIntent` and emptied in `onCreate`, and are kept across
 * configuration changes through the retained instance. One loader queries images and another
 * queries videos for the current album. `onCursorLoaded` shows one cursor directly, or merges both
 * once both are ready. Selections feed the camera or editor flow through `CameraController`, and
 * results come back through `onActivityResult` or callbacks.
 */
package com.path.base.activities;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.ActivityMarker;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.composers.ShareMomentState;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.CameraController;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.util.ImageUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.views.LocalMediaInfo;
import com.path.base.views.PathProgressSpinner;
import com.path.camera.ActivityResultHandler;
import com.path.camera.EditablePhoto;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.MergedCursor;
import com.path.model.UserModel;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;
import com.path.util.TempObjectStore;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class ImagePickerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, ActivityMarker {

    /**
     * Static and public, so the grid column count is shared by every picker instance and read when
     * the grid is built in `onCreate`.
     */
    public static int columnCount = 3;

    /**
     * Handoff slot between `createPickerIntent` and `onCreate`: it must be set before the activity
     * starts and is cleared once read, so it carries options to one launch only.
     */
    protected static ImageRequestBuilder pendingOptions;
    ImageRequestBuilder options;

    /**
     * Photos chosen for a multi-photo share; the shared moment state is copied into it on resume
     * and back out of it in `sendSelectedItems`.
     */
    final ArrayList<LocalMediaInfo> selectedItems = new ArrayList<>();

    GridLayoutManager gridLayoutManager;
    PickerCursorAdapter adapter;
    private RecyclerView recycler;
    private View doneActionView;

    private int bucketId;
    private String bucketName;

    private boolean usePhotos = true;
    private boolean useVideos = true;
    private boolean showPostDialog = true;

    private ScaleGestureDetector scaleDetector;

    /**
     * Latest cursors from the image and video loaders; either is null until its loader delivers or
     * after it resets.
     */
    private Cursor imageCursor, videoCursor;
    private MergedCursor mergedCursor;

    private int hintResource;
    private List<PeopleDatum> people;

    private int thumbSpacing;

    private PathProgressSpinner progressSpinner;
    ActivityResultHandler resultDelegate;

    /**
     * Null unless the launching intent carried a request code; together with `resultDelegate` it
     * decides whether results go to the delegate.
     */
    Integer requestCode;

    int unusedInt;
    private int scrollPosition;
    /**
     * True on start and after an album change, so the grid scrolls to `scrollPosition` only once
     * per load instead of on every cursor refresh.
     */
    private boolean scrollPending = true;

    public static Intent createPickerIntent(ImageRequestBuilder options) {
        Intent intent = new Intent(options.getOwner().getContext2(), ImagePickerActivity.class);
        ImagePickerActivity.pendingOptions = options;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the all-albums title first; it is replaced once the album name from the options is
        // known.
        updateTitle(getString(R.string.image_picker_title, getString(R.string.album_all)));
        TextView titleView = actionBarHelper.getTitleView();
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_album_picker_multiphoto, 0);
        titleView.setCompoundDrawablePadding(CommonsViewUtils.dpToPx(6.0F));
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setOnClickListener(this::onTitleClicked);

        String delegateKey = getIntent().getStringExtra("picker_activity_result_delegate");
        if (delegateKey != null) {
            resultDelegate = (ActivityResultHandler) TempObjectStore.retrieve(delegateKey);
        }
        if (getIntent().hasExtra("intent_request_code")) {
            // Keeps only the low 16 bits: for example, 0x10005 becomes 5.
            requestCode = getIntent().getIntExtra("intent_request_code", 0) & 0xffff;
        }
        // A fresh launch takes the options from the static slot and empties it, so a later launch
        // without options cannot reuse them.
        if (pendingOptions != null) {
            options = pendingOptions;
            pendingOptions = null;
        } else {
            // Made anew after a configuration change: the options this screen kept.
            options = (ImageRequestBuilder) getLastCustomNonConfigurationInstance();
        }

        // With no options every mode is on; videos also need API 18 (JELLY_BEAN_MR2) or later.
        usePhotos = options == null || options.isFlagOne();
        useVideos = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (options == null || options.isFlagTwo());
        showPostDialog = options == null || options.isFlagThree();
        Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        // A user id narrows the share to that person; if the user is not in the model the picker
        // closes before any layout is set.
        if (StringUtils.isNotEmpty(userId)) {
            people = new ArrayList<>();
            User user = UserModel.getInstance().get(userId);
            if (user == null) {
                finish();
                return;
            }
            people.add(PeopleDatum.fromUser(user));
        }
        // -1 means no hint; `attachMomentData` acts only on positive values.
        hintResource = intent.getIntExtra("hintResource", -1);


        setContentView(R.layout.activity_image_picker);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        progressSpinner = (PathProgressSpinner) findViewById(R.id.progress);

        gridLayoutManager = new GridLayoutManager(this, columnCount);
        recycler.setLayoutManager(gridLayoutManager);
        thumbSpacing = CommonsViewUtils.dpToPx(2.5F);
        Rect spacing = new Rect(thumbSpacing, thumbSpacing, thumbSpacing, thumbSpacing);
        recycler.addItemDecoration(new ImagePickerSpacingDecoration(this, spacing));
        adapter = new PickerCursorAdapter(this, null);
        recycler.setAdapter(adapter);

        // The starting scroll position, album id and album name all come from the options; album
        // id 0 means no album filter.
        scrollPosition = options != null ? options.getGroupPriority() : 0;
        bucketId = options != null ? options.getGroupId() : 0;
        bucketName = options != null ? options.getGroupName() : null;
        if (bucketName == null) {
            bucketName = getString(R.string.album_all);
        }
        updateTitle(getString(R.string.image_picker_title, bucketName));

        // Each enabled media type starts its own loader, and `onCursorLoaded` tells them apart by
        // id.
        if (usePhotos) {
            getLoaderManager().initLoader(10, null, this);
        }
        if (useVideos) {
            getLoaderManager().initLoader(11, null, this);
        }

        // Touches go to the pinch detector first; the listener returns false so the grid still
        // scrolls and handles clicks.
        recycler.setOnTouchListener(this::onRecyclerTouch);
        scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener(this));
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return options;
    }

    private void onTitleClicked(View titleView) {
        openAlbumPicker();
    }

    private boolean onRecyclerTouch(View touchedView, MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the resume time so `onPause` can report how long the album screen was shown.
        resumedAt = System.currentTimeMillis();
        ArrayList<EditablePhoto> photos = ShareMomentState.getPhotos();
        // Rebuilds the selection from the shared moment state so that photos chosen or removed in
        // the share flow show up here; an empty state leaves the current selection alone.
        if(photos != null && !photos.isEmpty()) {
            selectedItems.clear();
            for(EditablePhoto photo : photos) {
                selectedItems.add(photo.mediaInfo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.coordinator.trackTiming("photoalbum", resumedAt);
    }

    private void updateTitle(String title) {
        if (actionBarHelper != null) {
            actionBarHelper.setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_picker_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.done);
        if (menuItem != null) {
            doneActionView = menuItem.getActionView();
            doneActionView.setOnClickListener(this::onDoneClicked);
            // Done is enabled only while something is selected; `toggleItemSelection` keeps it in
            // step afterwards.
            doneActionView.setEnabled(!selectedItems.isEmpty());
        }

        return true;
    }

    private void onDoneClicked(View view) {
        sendSelectedItems();
    }

    protected void openAlbumPicker() {
        Intent intent = new Intent(this, AlbumPickerActivity.class);
        intent.putExtra("usePhotos", usePhotos);
        intent.putExtra("useVideos", useVideos);
        // Request code 1 routes the album choice back to the first case in `onActivityResult`.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean progressive = options != null && options.progressive;

        switch (requestCode) {
            case 1: {
                overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);

                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("bucketId")) {
                        int bucketId = data.getIntExtra("bucketId", 0);
                        // Both loaders restart only when the album really changed, and the grid
                        // scrolls again once the new data arrives; choosing the same album only
                        // updates the name.
                        if (bucketId != this.bucketId) {
                            this.bucketId = bucketId;
                            scrollPending = true;
                            if (usePhotos) {
                                getLoaderManager().restartLoader(10, null, this);
                            }
                            if (useVideos) {
                                getLoaderManager().restartLoader(11, null, this);
                            }
                            progressSpinner.setVisibility(View.VISIBLE);
                        }
                    }
                    if (data.hasExtra("bucketName")) {
                        bucketName = data.getStringExtra("bucketName");
                        updateTitle(getString(R.string.image_picker_title, bucketName));
                    }
                }
                break;
            }
            case 21: {
                // When the picker was opened with options and a result came back, that result is
                // passed straight to the caller and the picker closes; otherwise
                // `CameraController` handles it with a share callback.
                if (options != null && data != null) {
                    finishWithResult(data, resultCode);
                    return;
                }
                CameraController.resetPreferences().handleCameraResult(CameraController.ActionType.PHOTO, resultCode, data, new ShareSingleImageCallback(this, progressive));
                break;
            }

            // Closes only when an OK result carries a data uri; otherwise the picker stays open.
            case 10000: {
                if (resultCode == RESULT_OK) {
                    Uri splashPhotoUri = data.getData();
                    if (splashPhotoUri != null) {
                        Intent intent = new Intent(Intent.ACTION_PICK, splashPhotoUri);
                        intent.putExtra("video_uri", splashPhotoUri);
                        setResult(204, intent);
                        finish();
                    }
                }
                break;
            }

            case 22: {
                if (options != null && data != null) {
                    finishWithResult(data, resultCode);
                    return;
                }
                CameraController.resetPreferences().handleActivityResult(resultCode, data, new ShareMediaCallback(this, progressive));
                break;
            }
        }
    }

    private void finishWithResult(Intent data, int resultCode) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The optional completion task from the options runs 300 ms after the back press, and only
        // if one was supplied.
        runDelayedTask();
    }

    private void runDelayedTask() {
        if (options == null || options.getOnComplete() == null) {
            return;
        }
        ThreadUtil.postDelayed2(options.getOnComplete(), 300);
    }

    /**
     * Copies the selected people onto the intent's moment data, plus the birthday hint the first
     * time a positive hint exists; clearing the field means later calls add no hint.
     */
    Intent attachMomentData(Intent intent) {
        MomentData momentData = (MomentData) intent.getSerializableExtra(MomentData.class.getSimpleName());
        momentData.people = people;
        if (hintResource > 0) {
            int resource = this.hintResource;
            // the hint is applied only once
            this.hintResource = 0;
            momentData.hintResource = resource;
            momentData.birthday = true;
        }
        return intent;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The spinner stays visible from the start of a load until `onCursorLoaded` has something
        // to show.
        progressSpinner.setVisibility(View.VISIBLE);
        switch (id) {
            case 10:
                CursorLoader imageLoader = new CursorLoader(this);
                // Both projections list 11 columns in the same order, with constants filling the
                // slots one media type lacks, so rows from either cursor line up when merged.
                imageLoader.setProjection(new String[]{
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA,
                        "0",
                        "0",
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        "'IMAGE'",
                        "0",
                        "0",
                        MediaStore.Images.ImageColumns.MIME_TYPE
                });
                imageLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                String bucketIdKey = MediaStore.Images.ImageColumns.BUCKET_ID;

                // An empty base selection means images are filtered only by album.
                applyBucketSelection("", imageLoader, bucketIdKey);
                imageLoader.setSortOrder(MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
                // Limits reloads from media store changes to at most one every 300 ms.
                imageLoader.setUpdateThrottle(300);
                return imageLoader;

            case 11:
                CursorLoader videoLoader = new CursorLoader(this);
                videoLoader.setProjection(new String[]{
                        MediaStore.Video.VideoColumns._ID,
                        MediaStore.Video.VideoColumns.DATA,
                        "0",
                        "0",
                        MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                        "0",
                        MediaStore.Video.VideoColumns.DATE_TAKEN,
                        "'VIDEO'",
                        MediaStore.Video.VideoColumns.DURATION,
                        MediaStore.Video.VideoColumns.SIZE,
                        MediaStore.Video.VideoColumns.MIME_TYPE
                });
                videoLoader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                String bucketIdVideoKey = MediaStore.Video.VideoColumns.BUCKET_ID;

                // Videos with a zero or missing duration are excluded before the album filter is
                // added.
                applyBucketSelection(MediaStore.Video.VideoColumns.DURATION + ">0", videoLoader, bucketIdVideoKey);
                videoLoader.setSortOrder(MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
                videoLoader.setUpdateThrottle(300);
                return videoLoader;
            default:
                return null;
        }
    }

    /**
     * Builds the loader selection from a base condition and the current album. For example, album
     * 0 with an empty base gives an empty selection (every row), while album 42 with the duration
     * condition gives "duration>0 AND bucket_id=42".
     */
    private void applyBucketSelection(String initialSelection, CursorLoader videoLoader, String bucketIdVideoKey) {
        if (bucketId != 0) {
            if (TextUtils.isEmpty(initialSelection)) {
                videoLoader.setSelection(bucketIdVideoKey + "=" + bucketId);
            } else {
                videoLoader.setSelection(initialSelection + " AND " + bucketIdVideoKey + "=" + bucketId);
            }
        } else {
            videoLoader.setSelection(initialSelection);
        }
    }

    /**
     * A cursor counts as ready only when its media type is enabled and it exists and is still
     * open.
     */
    private boolean isCursorReady(boolean requested, Cursor cursor) {
        return requested && cursor != null && !cursor.isClosed();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader cursorLoader, Object cursor) {
        // Forwards the raw loader callback to the typed handler.
        onCursorLoaded(cursorLoader, (Cursor) cursor);
    }

    /**
     * Stores the delivered cursor by loader id, then chooses what the grid shows. When only one
     * media type is enabled, its cursor is shown as soon as it is ready. When both are enabled,
     * nothing changes until both cursors are ready, so the spinner stays up after the first one
     * arrives.
     */
    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
        switch (cursorLoader.getId()) {
            case 10:
                Logger.debug("# onLoadFinished " + "IMAGE_LOADER");
                imageCursor = cursor;
                break;
            case 11:
                Logger.debug("# onLoadFinished " + "VIDEO_LOADER");
                videoCursor = cursor;
                break;
            default:
                break;
        }

        if (isCursorReady(usePhotos, imageCursor) && !useVideos) {
            adapter.swapCursor(imageCursor);
            progressSpinner.setVisibility(View.GONE);
            if (scrollPending) {
                recycler.scrollToPosition(scrollPosition);
                scrollPending = false;
            }
        } else if (isCursorReady(useVideos, videoCursor) && !usePhotos) {
            adapter.swapCursor(videoCursor);
            progressSpinner.setVisibility(View.GONE);
            if (scrollPending) {
                recycler.scrollToPosition(scrollPosition);
                scrollPending = false;
            }
        } else {
            if (isCursorReady(usePhotos, imageCursor) && isCursorReady(useVideos, videoCursor)) {
                // The first time both are ready, a merged cursor keyed on the date-taken column
                // becomes the adapter's data; later reloads refresh that same merged cursor and
                // only notify the adapter.
                if (mergedCursor == null) {
                    mergedCursor = new MergedCursor(new Cursor[]{imageCursor, videoCursor}, MediaStore.Images.ImageColumns.DATE_TAKEN);
                    adapter.swapCursor(mergedCursor);
                } else {
                    mergedCursor.update(imageCursor, videoCursor);
                    adapter.notifyDataSetChanged();
                }
                progressSpinner.setVisibility(View.GONE);
                if (scrollPending) {
                    recycler.scrollToPosition(scrollPosition);
                    scrollPending = false;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {
        switch (cursorLoader.getId()) {
            case 10:
                Logger.debug("# onLoaderReset " + "IMAGE_LOADER");
                imageCursor = null;
                break;
            case 11:
                Logger.debug("# onLoaderReset " + "VIDEO_LOADER");
                videoCursor = null;
                break;
            default:
                break;
        }

        adapter.swapCursor(null);
        progressSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * With nothing selected, a GIF within the limit opens the GIF confirm screen (when network use
     * is allowed), a photo starts multi-selection when the options allow it, and anything else
     * opens on its own. Once a selection exists, GIFs and videos are refused with a toast and
     * photos toggle in or out.
     */
    void onItemSelected(LocalMediaInfo mediaInfo) {
        if (selectedItems.isEmpty()) {
            if (ImageUtils.isAnimatedGifWithinLimit(mediaInfo.getPath(), false) && (options == null || options.allowNetwork)) {
                AnimationGifConfirmActivity.start(this, mediaInfo.getUri());
            } else if (options != null && options.allowMemoryCache && options.isFlagOne() && !mediaInfo.isVideo()) {
                toggleItemSelection(mediaInfo);
            } else {
                openSingleItem(mediaInfo);
            }
        } else {
            if (ImageUtils.isAnimatedGifWithinLimit(mediaInfo.getPath(), false)) {
                TextView toastView = (TextView) LayoutInflater.from(this).inflate(R.layout.multi_photo_toast, null);
                toastView.setText(getString(R.string.multi_photo_gif_not_allowed_msg));
                ToastHelper.showView(toastView);
            } else if (mediaInfo.isVideo()) {
                TextView toastView = (TextView) LayoutInflater.from(this).inflate(R.layout.multi_photo_toast, null);
                toastView.setText(getString(R.string.multi_photo_video_not_allowed_msg));
                ToastHelper.showView(toastView);
            } else if (options != null && options.allowMemoryCache && options.isFlagOne()) {
                toggleItemSelection(mediaInfo);
            }
        }
    }

    /**
     * Starts from an empty share state. With the post dialog, a photo passes its uri as the
     * thumbnail and a video passes it as the full uri to the camera or editor flow. Without the
     * dialog, the item's uri, type code and album position go back as the result and the picker
     * closes.
     */
    private void openSingleItem(LocalMediaInfo mediaInfo) {
        ShareMomentState.clearState();
        if (showPostDialog) {
            ImageRequestBuilder requestBuilder = new ImageRequestBuilder(this, 21, null, 22, true)
                    .setUrl(getString(R.string.post_photo_dialog_title));
            if (!mediaInfo.isVideo()) {
                requestBuilder.setThumbnailUri(mediaInfo.getUri());
            } else {
                requestBuilder.setFullUri(mediaInfo.getUri());
            }
            // The delegate callback is used only when both a delegate and a request code exist;
            // otherwise the flow gets no callback.
            if (resultDelegate != null && requestCode != null) {
                CameraController.resetPreferences().launchCameraOrEditor(requestBuilder, this::onDelegateResult);
            } else {
                CameraController.resetPreferences().launchCameraOrEditor(requestBuilder, null);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, mediaInfo.getUri());
            intent.putExtra("resultType", mediaInfo.isVideo() ? 52 : 51);
            intent.putExtra("bucketId", bucketId);
            intent.putExtra("bucketName", bucketName);
            intent.putExtra("bucketPosition", mediaInfo.getPosition());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Passes the request code this picker was opened with, not the one received, and then closes
     * the picker.
     */
    private void onDelegateResult(int requestCode, int resultCode, Intent data) {
        resultDelegate.handleResult(this.requestCode, resultCode, data);
        finish();
    }

    /**
     * Does nothing when the selection is empty; otherwise the selection is written to the shared
     * moment state before the editor flow starts, so the next screen can read it.
     */
    private void sendSelectedItems() {
        if (!selectedItems.isEmpty()) {
            ShareMomentState.syncPhotos(selectedItems);
            ImageRequestBuilder requestBuilder = new ImageRequestBuilder(this, 21, null, 22, true)
                    .setUrl(getString(R.string.post_photo_dialog_title));
            if (resultDelegate != null && requestCode != null) {
                CameraController.resetPreferences().launchCameraOrEditor(requestBuilder, this::onCameraResult);
            } else if (options != null && options.fadeIn) {
                CameraController.resetPreferences().launchCameraOrEditor(requestBuilder, this::onShareResult);
            } else {
                CameraController.resetPreferences().launchCameraOrEditor(requestBuilder, null);
            }
        }
    }

    /**
     * Like `onDelegateResult` but leaves the picker open.
     */
    private void onCameraResult(int requestCode, int resultCode, Intent data) {
        resultDelegate.handleResult(this.requestCode, resultCode, data);
    }

    /**
     * Brings the share screen to the front, reusing an existing instance and clearing the screens
     * above it.
     */
    private void onShareResult(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent(this, ShareMomentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Tapping a selected item removes it; tapping a new one adds it unless the upload limit is
     * reached.
     */
    private void toggleItemSelection(LocalMediaInfo mediaInfo) {
        if (selectedItems.contains(mediaInfo)) {
            selectedItems.remove(mediaInfo);
        } else {
            // default to 4.
            int photoUploadLimit = Optional.ofNullable(SettingsController.getInstance()
                    .loadSettings(false)
                    .getAppSettings().sharing.pathPhotoUploadCountLimit)
                    .orElse(4);
            // With a limit of 4 and four photos already chosen, a fifth tap shows the limit toast
            // and leaves the selection unchanged.
            if (selectedItems.size() >= photoUploadLimit) {
                TextView toastView = (TextView) LayoutInflater.from(this).inflate(R.layout.multi_photo_toast, null);
                toastView.setText(getString(R.string.maximum_multi_photo_msg, photoUploadLimit));
                ToastHelper.showView(toastView);
                return;
            }
            selectedItems.add(mediaInfo);
        }
        adapter.notifyDataSetChanged();
        // The done button may not exist yet if the options menu has not been created.
        if (doneActionView != null) {
            doneActionView.setEnabled(!selectedItems.isEmpty());
        }
    }
}
