/*
 * A frame layout that stacks a GPU-filtered image, a sticker overlay, a centered caption naming
 * the current effect, and a bottom-left crop button. It sizes itself to the image's aspect ratio.
 * setup creates these children, stores the captured media, marks the view loaded and starts a
 * bitmap load; refresh and restart repeat only that load. Filters shown are always the media's
 * combined filter. release frees the media and GPU image, removes every child and clears the
 * loaded flag, so confirmDiscard and release do nothing until setup runs again.
 */
package com.path.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.BaseActivityHelper;
import com.path.camera.effects.PhotoEffect;
import com.path.server.path.model2.Sticker;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoView extends FrameLayout {
    jp.co.cyberagent.android.gpuimage.GPUImageView gpuView;
    CapturedMedia captureContext;

    TextView captionView;
    /**
     * Source image size; zero means unknown, and then onMeasure keeps the size it is given.
     * release resets both to zero.
     */
    int originalWidth, originalHeight;

    ProgressBar progressBar;
    /**
     * One shared instance so removeCallbacks can cancel a pending delayed hide before another is
     * posted.
     */
    private Runnable hideCaptionRunnable = new HideCaptionTask(this);
    AtomicBoolean loaded = new AtomicBoolean(false);
    private ImageButton cropButton;
    /**
     * The requested crop button visibility; onMeasure shows the button only when this is true and
     * the image size is known.
     */
    private boolean cropButtonShown = true;
    private StickerOverlayView2 stickerOverlay;
    private ActionCallback callback;

    public CapturedMedia getCaptureContext() {
        return captureContext;
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context) {
        this(context, null);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setup(CapturedMedia capturedMedia, ProgressBar progressBar) {
        Context context = getContext();

        gpuView = new jp.co.cyberagent.android.gpuimage.GPUImageView(context);
        gpuView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuView.setVisibility(View.GONE);
        FrameLayout.LayoutParams imgParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Children are added in drawing order: image at the bottom, then stickers, caption, and
        // the crop button on top.
        addView(gpuView, imgParam); // add image view

        stickerOverlay = new StickerOverlayView2(context, capturedMedia);
        FrameLayout.LayoutParams overlayParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(stickerOverlay, overlayParam); // add overlay view

        captionView = new TextView(context);
        LayoutParams captionParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        captionParam.gravity = Gravity.CENTER;
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 69);
        // ARGB white with alpha 0x99, about 60% opaque, so the caption does not fully hide the
        // photo.
        captionView.setTextColor(0x99FFFFFF);
        captionView.getPaint().setShadowLayer(3, 0, 0, 0x33000000);
        captionView.setGravity(Gravity.CENTER);
        captionView.setVisibility(View.GONE);
        addView(captionView, captionParam); // add caption view

        cropButton = new ImageButton(context);
        cropButton.setBackgroundResource(android.R.color.transparent);
        cropButton.setImageResource(R.drawable.photo_btn_crop);
        cropButton.setOnClickListener((view) -> onCropClicked(view));
        // Stays hidden until onMeasure first knows the image size.
        cropButton.setVisibility(View.GONE);
        LayoutParams cropButtonParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cropButtonParam.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.camera_crop_button_margin);
        cropButtonParam.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.camera_crop_button_margin);
        cropButtonParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addView(cropButton, cropButtonParam); // add crop button

        this.progressBar = progressBar;

        captureContext = capturedMedia;

        // Set before updateView so release and confirmDiscard treat the view as live as soon as
        // loading starts.
        loaded.set(true);
        updateView();
    }

    private void onCropClicked(View view) {
        if (callback != null) {
            callback.onEvent();
        }
    }

    public void refresh() {
        updateView();
    }

    public void restart() {
        updateView();
    }

    private void updateView() {
        if (captureContext == null) return;

        final Activity activity = BaseActivityHelper.getActivityFromContext(getContext());

        // The load runs with its progress indicator off. Because of the null check above, a
        // refresh after release does nothing.
        new BitmapLoadTask(this, activity).showProgress(false).execute();
    }

    public void showEffectName(PhotoEffect effect) {
        if (effect != null) {
            removeCallbacks(hideCaptionRunnable);
            captionView.clearAnimation();
            captionView.setVisibility(VISIBLE);
            captionView.setText(effect.toString());
        }
    }

    /**
     * Only a visible caption is scheduled; removing the pending hide first means repeated calls
     * keep it up 1000 ms after the last call.
     */
    public void hideEffectNameLater(PhotoEffect effect) {
        if (captionView.getVisibility() == VISIBLE) {
            removeCallbacks(hideCaptionRunnable);
            postDelayed(hideCaptionRunnable, 1000);
        }
    }

    public void clearEffectName() {
        // hideEffectNameNow
        removeCallbacks(hideCaptionRunnable);
        captionView.clearAnimation();
        captionView.setVisibility(View.GONE);
    }

    public boolean applyFilter(PhotoEffect effect) {
        // Returns false before setup or after release, when there is nothing to filter.
        if (captureContext == null || gpuView == null) return false;

        // The caption text is updated only while it is visible, so applying a filter never makes
        // the caption appear.
        if (effect != null
                && captionView.getVisibility() == VISIBLE) {
            captionView.setText(effect.toString());
        }

        // The filter set on the image comes from the captured media, not from the argument. The
        // result is true when that filter is anything other than the shared EMPTY_FILTER instance,
        // compared by identity.
        jp.co.cyberagent.android.gpuimage.GPUImageFilter combinedFilter = captureContext.getCombinedGpuFilter();
        gpuView.setFilter(combinedFilter);
        return combinedFilter != CapturedMedia.EMPTY_FILTER;
    }

    public void addSticker(Sticker sticker) {
        stickerOverlay.addSticker(sticker);
    }

    /**
     * Returns true when the request was handled here (stickers were cleared, or a dialog is now
     * showing) and false when the caller may discard at once (not loaded, or no crop and no
     * filter); discardAction runs only from the dialog's positive button.
     */
    public boolean confirmDiscard(final Runnable discardAction) {
        if (!loaded.get()) {
            return false;
        }

        // When clearStickers reports true, that alone handles this call and no dialog is shown.
        if (stickerOverlay.clearStickers()) {
            return true;
        }

        if (CropState.isEmpty(captureContext.getCropState())
                && captureContext.getCombinedGpuFilter() == CapturedMedia.EMPTY_FILTER) {
            //discard directly
            return false;
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.camera_edit_discard_confirm)
                .setMessage(R.string.camera_edit_discard_warning)
                .setNegativeButton(R.string.camera_edit_keep_changes, null)
                .setPositiveButton(R.string.camera_edit_disard_changes, (DialogInterface dialog, int which) -> {
                    discardAction.run();
                }).create().show();
        return true;
    }

    public void release() {
        // Returns early when not loaded, so a second release does nothing.
        if (!loaded.get()) {
            return;
        }

        if (stickerOverlay != null) {
            stickerOverlay.cancelAnimations();
        }

        if (captureContext != null) {
            captureContext.release();
            captureContext = null;
        }

        if (gpuView != null) {
            gpuView.getGPUImage().deleteImage();
        }

        progressBar = null;
        // With the size zeroed, onMeasure falls back to the full size offered by the parent.
        originalWidth = originalHeight = 0;
        removeAllViews();
        loaded.set(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float originWidth = originalWidth, originHeight = originalHeight;

        if (originWidth != 0 && originHeight != 0) {

            // The side with extra room is shrunk to fit the image's ratio. For example, with
            // 1080x1920 offered for a 4000x3000 image, 0.5625 is less than 1.333, so height
            // becomes 3000*1080/4000 = 810 and the view measures 1080x810.
            if (width / (float) height > originWidth / originHeight) {
                width = (int) (originWidth * height / originHeight);
            } else {
                height = (int) (originHeight * width / originWidth);
            }

            if (cropButtonShown) {
                cropButton.setVisibility(View.VISIBLE);
            }
        }

        CapturedMedia capturedMedia = captureContext;
        if (capturedMedia != null) {
            // The media receives the fitted display size on every measure pass.
            capturedMedia.setViewSize(width, height);
        }

        // Children are measured against the exact fitted size, so every layer covers the same
        // image area.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setCropButtonVisible(boolean visible) {
        cropButtonShown = visible;
        if (cropButton != null) {
            // The fade animation is attached before the visibility change so the change is
            // animated.
            cropButton.setAnimation(AnimationUtils.loadAnimation(getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            cropButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
