/*
 * Hosts a pager of photos taken from ShareMomentState, where each photo can be filtered, given
 * effects or cropped, and then exported as a JPEG result. onCreate reads an optional result
 * delegate and request code from the intent, binds the views and subscribes to purchase events;
 * onResume then reloads the photo list and rebuilds the pager each time. setUiMode switches
 * between editing and crop layouts through the bitmask in UiMode, and back presses step out of
 * pickers and modes before leaving. exportPhotos renders every bound page on an io thread, writes
 * a temp JPEG per page and returns code 202, with the shared processing flag keeping crop entry
 * and export from overlapping.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.activities.ActivityMarker;
import com.path.activities.composers.ShareMomentState;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.purchase.DeletedPurchaseEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ExifGpsWriter;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.SystemBarTinter;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.util.TempObjectStore;
import com.path.views.PagerDotView;

import io.reactivex.Observable;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiPhotoEditActivity extends BaseActivity implements ActivityMarker {
    @BindView(R.id.photo_container)
    ViewPager photoContainer;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.cancel)
    ImageButton cancelButton;
    @BindView(R.id.crop_button)
    ImageButton cropButton;
    @BindView(R.id.next)
    TextView nextButton;
    @BindView(R.id.top_controllers)
    RelativeLayout topControllers;
    @BindView(R.id.photo_stickers)
    Button photoStickerButton;
    @BindView(R.id.photo_filters)
    Button photoFilterButton;
    @BindView(R.id.photo_edit)
    Button photoEditButton;
    @BindView(R.id.photo_controllers)
    RelativeLayout photoControllers;
    @BindView(R.id.bottom_controllers)
    FrameLayout bottomControllers;
    @BindView(R.id.crop_controllers)
    CropControllers cropControllers;
    @BindView(R.id.crop_view)
    CropView cropView;

    @BindView(R.id.filter_picker)
    FilterPicker filterPicker;
    @BindView(R.id.photo_effect_picker)
    PhotoEffectPicker2 photoEffectPicker2;

    @BindView(R.id.root_container)
    RelativeLayout rootContainer;

    @BindView(R.id.pager_dot_view)
    PagerDotView pagerDotView;

    /**
     * Created by showProgress and dismissed by dismissProgress; it stays non-null after dismissal.
     */
    ProgressDialog progressDialog;
    /**
     * Page requested by the "initialIndex" extra; the next reloadPhotos applies it and resets it
     * to null.
     */
    private Integer pendingIndex;
    /**
     * Stays null when the intent has no "intent_request_code" extra, which makes onExportSuccess
     * fall back to setResult and finish.
     */
    Integer requestCode;
    View decorView;
    ActivityResultHandler resultDelegate;
    ValueAnimator slideAnimator;
    /**
     * Status bar and navigation bar heights in pixels, scaled by applyControllerOffsets into
     * margins.
     */
    int topInset, bottomInset;
    /**
     * Last non-null list read from ShareMomentState; a later null read keeps the previous list.
     */
    ArrayList<EditablePhoto> items;

    public boolean fullscreen;
    long timestamp;
    /**
     * Compare-and-set guard shared by the crop button and exportPhotos, so only one of them runs
     * at a time.
     */
    final AtomicBoolean processing = new AtomicBoolean(false);
    final PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this);
    AspectRatio aspectRatio = AspectRatio.R1x1;
    /**
     * Null until the first setUiMode call; setControlVisibility dereferences it, so setUiMode
     * assigns it before touching any view.
     */
    UiMode uiMode = null;
    /**
     * When true, onDestroy releases the adapter's captures.
     */
    boolean releaseOnDestroy = true;
    final PhotoEffectCallback effectCallback = new EditUiModeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String delegateKey = getIntent().getStringExtra("camera_activity_result_delegate");
        if (delegateKey != null) {
            // The key names an object held in TempObjectStore, which is cast to the handler that
            // receives the export result.
            resultDelegate = (ActivityResultHandler) TempObjectStore.retrieve(delegateKey);
        }

        // Checked with hasExtra so that an absent code stays null instead of becoming the default
        // 0.
        if (getIntent().hasExtra("intent_request_code")) {
            requestCode = getIntent().getIntExtra("intent_request_code", 0);
        }

        SystemBarTinter tinter = SystemBarTinter.getInstance((Context) this);
        bottomInset = SystemBarTinter.getNavBarHeight(this);
        // Falls back to a zero top inset when no tinter instance is available.
        topInset = tinter != null ? tinter.getStatusBarHeight(false) : 0;

        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new MultiPhotoSystemUiListener(this));

        setContentView(R.layout.multi_photo_edit_activity);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // Delivers DeletedPurchaseEvent and NewPurchaseEvent to the two onEventMainThread handlers
        // below.
        de.greenrobot.event.EventBus.getDefault().register(this, DeletedPurchaseEvent.class, NewPurchaseEvent.class);

        EditToolbarClickListener clickListener = new EditToolbarClickListener(this);

        filterPicker.setFilterListener(clickListener);
        filterPicker.setSelectedFilter(FilterManager.getInstance().getDefaultFilter(), false);

        photoFilterButton.setOnClickListener(clickListener);
        photoStickerButton.setOnClickListener(clickListener);
        photoEditButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        cropControllers.setCallback(new PhotoCropCallback(this));
        // A tap while an export holds the processing flag is ignored.
        cropButton.setOnClickListener(v -> {
            // If no page holder is bound yet, nothing happens and the flag is cleared again.
            if (processing.compareAndSet(false, true)) {
                CapturedMedia ph = pagerAdapter.currentContext;
                if (ph != null) {
                    setUiMode(UiMode.PhotoCrop);
                    cropView.bind(ph, cropControllers);
                    cropView.layoutImage();
                }
                processing.set(false);
            }
        });

        photoContainer.setPageMargin(CommonsViewUtils.dpToPx(10.0f));
        // Setting the adapter here means pages are built from items only after reloadPhotos fills
        // it in onResume.
        photoContainer.setAdapter(pagerAdapter);
        pagerDotView.setDotColor(0xFFFFFFFF);
        pagerDotView.setDotColorDim(0xFF666666);
        pagerDotView.setDotRadius(CommonsViewUtils.dpToPx(2.5f));
        pagerDotView.setDotSpacing(CommonsViewUtils.dpToPx(6.0f));
        pagerDotView.bindViewPager(photoContainer);

        handleIntent(getIntent());
    }

    void handleIntent(Intent intent) {
        // A missing extra gives -1, which is ignored; 0 and higher are kept for the next reload.
        int index = intent.getIntExtra("initialIndex", -1);
        if (index > -1) {
            pendingIndex = index;
        }
    }

    private void updatePagerDots() {
        // Dots appear only for two or more photos, and the pager gets a 25dp bottom margin to
        // leave room for them; one photo or a null list removes both.
        if (items != null && items.size() > 1) {
            pagerDotView.setVisibility(View.VISIBLE);
            BaseViewUtils.setBottomMargin(photoContainer, CommonsViewUtils.dpToPx(25.0f));
        } else {
            pagerDotView.setVisibility(View.GONE);
            BaseViewUtils.setBottomMargin(photoContainer, 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up photo changes made while another screen was in front.
        reloadPhotos();
        if (!shouldHideChrome(uiMode)) {
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }
            // Because shouldHideChrome is false, controllers are always pushed fully clear of the
            // system bars here.
            applyControllerOffsets(1f);
        }
    }

    protected void reloadPhotos() {
        // Becomes true if any photo already carries a temp file, which turns the Next button into
        // Done.
        boolean hasEdited = false;
        ArrayList<EditablePhoto> items = ShareMomentState.getPhotos();
        if (items != null) {
            for (EditablePhoto item : items) {
                if (item.tempFile != null) {
                    hasEdited = true;
                    break;
                }
            }
            this.items = items;
        }

        // A single photo uses the Unknown ratio with its result size zeroed; several photos use
        // the stored ratio, with null or Unknown replaced by 1:1, so three photos with a stored
        // Unknown get R1x1.
        if (this.items != null && this.items.size() == 1) {
            setAspectRatio(AspectRatio.Unknown);
            // Writes fields of the shared enum constant, so the reset applies to every user of
            // AspectRatio.Unknown.
            AspectRatio.Unknown.resultHeight = AspectRatio.Unknown.resultWidth = 0;
        } else {
            AspectRatio aspectRatio = ShareMomentState.getAspectRatio();
            if (aspectRatio == null || aspectRatio == AspectRatio.Unknown) {
                aspectRatio = AspectRatio.R1x1;
            }
            setAspectRatio(aspectRatio);
        }

        // Dropping the holders and child views before notifying forces the pager to rebuild every
        // page from the new list.
        pagerAdapter.holders.clear();
        photoContainer.removeAllViews();
        pagerAdapter.notifyDataSetChanged();
        nextButton.setText(hasEdited ? R.string.button_done : R.string.coverstory_camera_next);

        updatePagerDots();

        // Applied after notifyDataSetChanged so the index refers to the reloaded pages.
        if (pendingIndex != null) {
            photoContainer.setCurrentItem(pendingIndex);
            pendingIndex = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since resumedAt under the "photo_edit" label.
        App.coordinator.trackTiming("photo_edit", resumedAt);
    }

    @Override
    protected void onDestroy() {
        if (releaseOnDestroy) {
            pagerAdapter.releaseCaptures();
        }
        super.onDestroy();
        // Runs after super.onDestroy; exitImmersiveMode returns early if decorView was never set.
        exitImmersiveMode();
    }

    @Override
    public void onBackPressed() {
        handleBackPress(true);
    }

    /**
     * Steps are tried in order: close an open effect, slide away the filter or effect picker, ask
     * the current page to confirm a discard in editing mode, return from crop to editing, and only
     * then leave. With fromSoftKey false the first two steps and the discard prompt are skipped.
     * If confirmDiscard returns true, leaving is deferred to superOnBackPressed.
     */
    void handleBackPress(boolean fromSoftKey) {
        if (fromSoftKey && photoEffectPicker2.dismissEffect()) {
            titleView.setText(R.string.camera_edit);
        } else if (fromSoftKey && (hideWithSlide(filterPicker, bottomControllers) || hideWithSlide(photoEffectPicker2, bottomControllers))) {
            titleView.setText("");
        } else if (uiMode == UiMode.PhotoEditing) {
            if (!fromSoftKey || !pagerAdapter.currentView.confirmDiscard(this::superOnBackPressed)) {
                super.onBackPressed();
            }
        } else if (uiMode == UiMode.PhotoCrop) {
            setUiMode(UiMode.PhotoEditing);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passed to confirmDiscard as the action that leaves the screen once the discard is confirmed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    public void onEventMainThread(DeletedPurchaseEvent event) {
        // Both purchase events invalidate the filter list and redraw the picker so added or
        // removed filters show up.
        FilterManager.getInstance().markDirty();
        filterPicker.refresh();
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        FilterManager.getInstance().markDirty();
        filterPicker.refresh();
    }

    /**
     * Each control has one bit, and a control is shown only if that bit is set in the mode's mask.
     * Since shouldHideChrome returns false, the first branch always runs: fullscreen keeps
     * controllers offset by the full insets, otherwise the system bars are restored. Leaving crop
     * mode releases the crop view.
     */
    public void setUiMode(UiMode mode) {
        uiMode = mode;
        setControlVisibility(photoContainer, 8);
        setControlVisibility(cancelButton, 0x10);
        setControlVisibility(nextButton, 0x20);
        setControlVisibility(photoControllers, 0x80);
        setControlVisibility(titleView, 0x100);
        setControlVisibility(cropView, 0x200);
        setControlVisibility(cropControllers, 0x400);
        switch (mode) {
            case PhotoEditing:
                titleView.setText("");
                break;
            case PhotoCrop:
                titleView.setText(R.string.camera_crop);
                break;
        }
        if (!shouldHideChrome(mode)) {
            if (fullscreen) {
                if (slideAnimator != null && slideAnimator.isRunning()) {
                    slideAnimator.cancel();
                }
                applyControllerOffsets(1f);
            } else {
                exitImmersiveMode();
            }
        } else {
            if (fullscreen) {
                enterImmersiveMode();
            } else {
                if (slideAnimator != null && slideAnimator.isRunning()) {
                    slideAnimator.cancel();
                }
                applyControllerOffsets(0f);
            }
        }
        if (mode != UiMode.PhotoCrop) {
            cropView.release();
        }
    }

    void setControlVisibility(View view, int mask) {
        if (view != null) {
            // For PhotoCrop the mask is 0x700, so titleView (0x100) stays visible while
            // cancelButton (0x10) gives 0 and is set to GONE.
            view.setVisibility((mask & uiMode.visible) != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true only when the control was visible and got hidden. If the parent is hidden, a
     * PhotoSlideInListener for the parent is attached to the slide-out animation.
     */
    boolean hideWithSlide(View control, View parent) {
        if (control != null && control.getVisibility() == View.VISIBLE) {
            final Animation animation = AnimationUtils.loadAnimation(getContext2(), R.anim.slide_out_bottom);
            if (parent != null && parent.getVisibility() != View.VISIBLE) {
                animation.setAnimationListener(new PhotoSlideInListener(this, parent));
            }
            control.setAnimation(animation);
            control.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Returns false if the control is already visible. When the parent is visible, the parent
     * slides out and is made INVISIBLE, and an EditSlideInListener for the control is attached to
     * that animation; otherwise the control slides in from the top directly.
     */
    boolean showWithSlide(View control, View parent) {
        if (control != null && control.getVisibility() != View.VISIBLE) {
            if (parent != null && parent.getVisibility() == View.VISIBLE) {
                final Animation animation = AnimationUtils.loadAnimation(getContext2(), R.anim.slide_out_bottom);
                animation.setAnimationListener(new EditSlideInListener(this, control));
                parent.setAnimation(animation);
                parent.setVisibility(View.INVISIBLE);
            } else {
                control.setAnimation(AnimationUtils.loadAnimation(getContext2(), R.anim.camera_slide_in_top));
                control.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    void exportPhotos() {
        if (processing.compareAndSet(false, true)) {
            // The current ratio is stored first so the shared state matches the exported pages.
            ShareMomentState.setAspectRatio(getAspectRatio());
            // Rendering runs on the io scheduler and results arrive on the main thread.
            // doOnSubscribe shows the progress dialog, and doFinally dismisses it and clears the
            // processing flag after either success or error.
            Observable.fromCallable(this::buildExportedFiles).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this::onExportSubscribed).doFinally(this::onExportDone).subscribe(this::onExportSuccess, this::onExportError);
        }
    }

    /**
     * Runs off the main thread. Each photo is matched to its page holder by its media id, and
     * photos without a holder are skipped. A photo that fails to render or write is logged and
     * left out, so the list can be shorter than items or empty.
     */
    private ArrayList buildExportedFiles() {
        ArrayList<EditablePhoto> exported = new ArrayList<>();

        pagerAdapter.refreshHolders();
        for (EditablePhoto item : items) {
            int index = item.mediaInfo.getId();
            PhotoPageHolder context = pagerAdapter.holders.get(index);
            if (context != null) {
                CapturedMedia media = context.context;
                FileOutputStream stream = null;
                try {
                    ManagedTempFileUtil managedTempFileUtil = ManagedTempFileUtil.getInstance();
                    // Each page gets its own managed temp JPEG file.
                    ManagedTempFile tempFile = managedTempFileUtil.createTempFileOfType("jpg", 10 * 60 * 1000);
                    stream = new FileOutputStream(tempFile.getFile());
                    Bitmap bitmap = media.renderBitmap(15, false);
                    // Encodes at JPEG quality 85 straight into the temp file's stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                    ExifGpsWriter gpsWriter = media.getPhotoInfo();
                    // GPS attributes are written to the saved file's path after compression, and
                    // only when the media has photo info.
                    if (gpsWriter != null) {
                        gpsWriter.writeGpsAttributes(tempFile.getAbsolutePath());
                    }
                    // Pairs the source photo with its new file and the page's filter, sticker
                    // layer and crop state.
                    EditablePhoto ph = new EditablePhoto(context.photoItem, tempFile, media.getFilter(), media.getStickerLayer(), media.getCropState());
                    exported.add(ph);
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    // Runs on every path, so the stream is closed even when rendering throws.
                    FileUtils2.closeQuietly(stream);
                }
            }
        }

        return exported;
    }

    private void onExportSubscribed(io.reactivex.disposables.Disposable ignored) {
        showProgress();
    }

    private void onExportDone() {
        dismissProgress();
        processing.set(false);
    }

    private void onExportSuccess(ArrayList result) {
        // An empty list means no page could be exported and is reported like an error.
        if (result != null && !result.isEmpty()) {
            ShareMomentState.applyFilters(result);
            final Intent data = new Intent();
            if (resultDelegate != null && requestCode != null) {
                // With a delegate and request code the delegate receives code 202 and this
                // activity does not finish itself; otherwise 202 is set as the result and the
                // activity finishes.
                resultDelegate.handleResult(requestCode, 202, data);
            } else {
                setResult(202, data);
                finish();
            }
        } else {
            ToastHelper.showText(getString(R.string.camera_error_preparing_bitmap));
        }
    }

    private void onExportError(Throwable t) {
        t.printStackTrace();
        ToastHelper.showText(getString(R.string.camera_error_preparing_bitmap));
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showProgress() {
        // Any earlier dialog is dismissed first, so only one is shown; it cannot be cancelled
        // while the export runs.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.coverstory_processing));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hidden bars come back on focus changes, so immersive mode is reapplied when focus
        // returns.
        if (hasFocus && shouldHideChrome(uiMode)) {
            enterImmersiveMode();
        }
    }

    void enterImmersiveMode() {
        if (!shouldHideChrome(uiMode)) return;
        // KitKat and later add SYSTEM_UI_FLAG_IMMERSIVE; older versions get the same flags without
        // it.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(flags);
    }

    void exitImmersiveMode() {
        if (decorView == null) return;
        // Keeps the layout flags, so content still extends under the bars while they are shown;
        // the inset margins from applyControllerOffsets keep the controllers clear of them.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * A multiplier of 1 gives full inset margins and 0 removes them; with topInset 72 and
     * multiplier 0.5 the top margin is 36. The layout params are changed in place and each view
     * then requests a layout.
     */
    void applyControllerOffsets(float multiplier) {
        if (topControllers == null) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topControllers.getLayoutParams();
        params.topMargin = Math.round(topInset * multiplier);
        topControllers.requestLayout();
        params = (ViewGroup.MarginLayoutParams) bottomControllers.getLayoutParams();
        params.bottomMargin = Math.round(bottomInset * multiplier);
        bottomControllers.requestLayout();
        params = (ViewGroup.MarginLayoutParams) filterPicker.getLayoutParams();
        params.bottomMargin = Math.round(bottomInset * multiplier);
        filterPicker.requestLayout();
        params = (ViewGroup.MarginLayoutParams) photoEffectPicker2.getLayoutParams();
        params.bottomMargin = Math.round(bottomInset * multiplier);
        photoEffectPicker2.requestLayout();
        params = (ViewGroup.MarginLayoutParams) cropControllers.getLayoutParams();
        params.bottomMargin = Math.round(bottomInset * multiplier);
        cropControllers.requestLayout();
    }

    /**
     * Returns false for every mode, so callers always take their visible-controls branch.
     */
    boolean shouldHideChrome(UiMode newMode) {
        return false;
    }

    /**
     * PhotoEditing is 0x1B8, showing the pager, cancel, next, photo controllers and title;
     * PhotoCrop is 0x700, showing title, crop view and crop controllers.
     */
    enum UiMode {
        // Bitmask of the controls shown in this mode, matched in setControlVisibility
        PhotoEditing(0x8 | 0x10 | 0x20 | 0x80 | 0x100), PhotoCrop(0x200 | 0x400 | 0x100);

        int visible;

        UiMode(int visible) {
            this.visible = visible;
        }
    }
}
