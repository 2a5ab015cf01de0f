/*
 * Stacks a GPU image view, a sticker overlay and a centered effect-name label inside one frame
 * that sizes itself to the photo. setupViews builds the three children once, stores the
 * CapturedMedia and renders its bitmap, and reloadImage and refresh render it again. onMeasure
 * fits the frame to the last bitmap's aspect ratio and reports that size back to the
 * CapturedMedia. The label methods share one hide runnable so a pending fade can be canceled, and
 * label and stickerView exist only after setupViews, so the label and sticker calls need it first.
 */
package com.path.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.path.R;
import com.path.camera.effects.PhotoEffect;
import com.path.server.path.model2.Sticker;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoView2 extends FrameLayout {
    public jp.co.cyberagent.android.gpuimage.GPUImageView gpuImageView;
    /**
     * Size of the last rendered bitmap; while either is zero, onMeasure fills the whole parent
     * space.
     */
    public int imageWidth;
    public int imageHeight;
    private StickerOverlayView2 stickerView;
    TextView label;

    /**
     * Stored only on the first setupViews call; later calls keep the first CapturedMedia and
     * ignore their argument.
     */
    private CapturedMedia captureContext;

    public CapturedMedia getCaptureContext() {
        return captureContext;
    }

    /**
     * One shared instance, so removeCallbacks can find and cancel a pending hide.
     */
    private Runnable hideLabelTask = new HideLabelTask(this);

    private AtomicBoolean initialized = new AtomicBoolean(false);

    public PhotoView2(Context context) {
        this(context, null);
    }

    public PhotoView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first call creates the children in back-to-front order (image, stickers, label); every
     * call, first or not, re-renders.
     */
    public void setupViews(CapturedMedia captureContext) {
        if (!initialized.get()) {
            Context context = getContext();
            gpuImageView = new jp.co.cyberagent.android.gpuimage.GPUImageView(context);
            gpuImageView.setScaleType(ScaleType.CENTER_INSIDE);
            gpuImageView.setVisibility(GONE);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(gpuImageView, params);

            stickerView = new StickerOverlayView2(context, captureContext);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(stickerView, params);

            label = new TextView(context);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 69);
            label.setTextColor(0x99ffffff);
            label.getPaint().setShadowLayer(3, 0, 0, 0x33000000);
            label.setGravity(Gravity.CENTER);
            label.setVisibility(GONE);
            addView(label, params);
            // Stored before the flag is set, so reloadImage, called next, sees both.
            this.captureContext = captureContext;
            initialized.set(true);
        }
        reloadImage();
    }

    public void refresh() {
        reloadImage();
    }

    public void reloadImage() {
        if (captureContext == null) {
            return;
        }
        if (initialized.get()) {
            // The old GPU image is deleted before rendering; if renderBitmap then returns null,
            // the view keeps no image and the old sizes remain.
            gpuImageView.getGPUImage().deleteImage();
            System.gc();

            // Rendering runs on the calling thread.
            Bitmap bitmap = captureContext.renderBitmap(5, true);
            if (bitmap != null) {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                gpuImageView.setImage(bitmap);
                GPUImageFilter filter = captureContext.getCombinedGpuFilter();
                gpuImageView.setFilter(filter);
                gpuImageView.setVisibility(VISIBLE);
                // Triggers onMeasure so the frame refits to the new aspect ratio.
                requestLayout();
            }
        }
    }

    /**
     * Cancels a pending hide and any running fade, so the label stays up until extendLabel or
     * hideLabel; a null effect changes nothing.
     */
    public void showLabel(PhotoEffect effect) {
        if (effect != null) {
            removeCallbacks(hideLabelTask);
            label.clearAnimation();
            label.setVisibility(VISIBLE);
            label.setText(effect.toString());
        }
    }

    /**
     * Only a visible label is rescheduled: any pending hide is replaced by one due 1000 ms from
     * now.
     */
    public void extendLabel(PhotoEffect effect) {
        if (label.getVisibility() == VISIBLE) {
            removeCallbacks(hideLabelTask);
            postDelayed(hideLabelTask, 1000);
        }
    }

    public void hideLabel() {
        removeCallbacks(hideLabelTask);
        label.clearAnimation();
        label.setVisibility(GONE);
    }

    /**
     * Returns false before setup; otherwise reinstalls the combined filter, refreshing the label
     * text only while the label shows, and returns whether that filter is a different object from
     * CapturedMedia.EMPTY_FILTER.
     */
    public boolean applyFilter(PhotoEffect effect) {
        if (captureContext == null || gpuImageView == null) {
            return false;
        }
        if (effect != null && label.getVisibility() == VISIBLE) {
            label.setText(effect.toString());
        }

        GPUImageFilter filter = captureContext.getCombinedGpuFilter();
        gpuImageView.setFilter(filter);
        return filter != CapturedMedia.EMPTY_FILTER;
    }

    public void addSticker(Sticker sticker) {
        stickerView.addSticker(sticker);
    }

    /**
     * Returns false when nothing would be lost (not set up, or an empty crop with EMPTY_FILTER),
     * so the caller goes ahead itself. Returns true after showing the dialog, where only the
     * positive button runs onConfirmed and the negative one just dismisses.
     */
    public boolean confirmDiscard(final Runnable onConfirmed) {
        if (!initialized.get()) {
            return false;
        }
        if (CropState.isEmpty(captureContext.getCropState()) && captureContext.getCombinedGpuFilter() == CapturedMedia.EMPTY_FILTER) {
            return false;
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.camera_edit_discard_confirm)
                    .setMessage(R.string.camera_edit_discard_warning)
                    .setNegativeButton(R.string.camera_edit_keep_changes, null)
                    .setPositiveButton(R.string.camera_edit_disard_changes, (dialog, which) -> onDiscardConfirmed(onConfirmed, dialog, which))
                    .create()
                    .show();
        }
        return true;
    }

    private static void onDiscardConfirmed(Runnable onConfirmed, DialogInterface dialog, int which) {
        onConfirmed.run();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        float width = imageWidth;
        float height = imageHeight;
        // Fit the image's aspect ratio inside the available space
        if (width != 0 && height != 0) {
            float parentRatio = (float) parentWidth / (float) parentHeight;
            float ratio = width / height;
            float finalWidth;
            float finalHeight;
            // Example: a 1080x1920 space and a 4000x3000 image give parentRatio 0.5625, below
            // ratio 1.333, so the width stays 1080 and the height becomes 3000*1080/4000 = 810.
            if (parentRatio > ratio) {
                finalWidth = parentHeight * width / height;
                finalHeight = parentHeight;
            } else {
                finalHeight = height * parentWidth / width;
                finalWidth = parentWidth;
            }
            parentWidth = (int) finalWidth;
            parentHeight = (int) finalHeight;
        }
        if (captureContext != null) {
            // The CapturedMedia receives the fitted size, not the parent's.
            captureContext.setViewSize(parentWidth, parentHeight);
        }
        // EXACTLY specs make every child fill the fitted box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
    }
}
