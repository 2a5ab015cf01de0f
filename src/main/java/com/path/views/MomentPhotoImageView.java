/*
 * Shows a moment's feed thumbnail. Its height comes from the thumbnail's aspect ratio, clamped to
 * a range relative to the width. setMoment shows the memory-cached image at once if there is one;
 * otherwise it shows the thumbnail's own bitmap and starts an asynchronous load. onMeasure and
 * setMoment both call computeAspectRatio: the measure pass stores the ratio in
 * measuredAspectRatio, and setMoment compares against it to decide whether a new layout is needed.
 * The thumbnail field is shared between the two paths.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.Moment;

public class MomentPhotoImageView extends ImageView {
    /**
     * resetViewBeforeLoading is false, so the placeholder bitmap set in setMoment stays visible
     * while the image loads.
     */
    public static final DisplayImageOptions DEFAULT_DISPLAY_OPTIONS = HttpCachedImageLoader
            .getDefaultDisplayOptionsBuilder()
                    .resetViewBeforeLoading(false)
            .build();

    private final Context context;
    public MomentPhotoImageView(Context context) {
        this(context, null, 0);
    }

    public MomentPhotoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentPhotoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private Moment currentMoment;
    private BaseViewUtils.Thumbnail thumbnail;
    /**
     * The ratio from the last measure pass that had a moment and a positive width; null until such
     * a pass runs.
     */
    private Float measuredAspectRatio;

    public void setMoment(Moment moment) {
        // Compared by reference, so passing the same instance again does nothing, even if its data
        // has changed.
        if (moment == currentMoment) return;
        currentMoment = moment;

        // Cleared first so the previous moment's image does not linger if the new one has no
        // thumbnail or cached bitmap.
        setImageDrawable(null);
        if (currentMoment != null) {
            thumbnail = currentMoment.getFeedThumbnail(context);
            if (thumbnail != null) {
                String imageUrl = thumbnail.getUrl();

                Bitmap memCachedBitmap = HttpCachedImageLoader.getMemCachedBitmap(imageUrl);
                if (memCachedBitmap != null) {
                    setImageBitmap(memCachedBitmap);
                } else {
                    Bitmap dominantColorBitmap = thumbnail.getBitmap();
                    if (dominantColorBitmap != null) {
                        setImageBitmap(dominantColorBitmap);
                    }

                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(this, 
                        imageUrl,
                        0,
                        0,
                        0,
                        null,
                        false,
                        null,
                        DEFAULT_DISPLAY_OPTIONS
                    );
                }

                // Computed without setting the measured size. If the last measured ratio was 1.5
                // and this thumbnail gives 1.0, a layout is requested. A width of 0 yields null,
                // which triggers a layout only when a ratio had been measured before.
                Float aspectRatio = computeAspectRatio(getMeasuredWidth(), false);
                if (measuredAspectRatio == null ? aspectRatio != null : !measuredAspectRatio.equals(aspectRatio)) {
                    requestLayout();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is taken from the spec; when a ratio is computed, the height spec is
        // ignored.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        Float ratio = null;
        if (currentMoment != null && width > 0) {
            ratio = computeAspectRatio(width, true);
            measuredAspectRatio = ratio;
        }

        // When a ratio is measured in this pass, setMeasuredDimension in computeAspectRatio stands
        // in for the superclass measure.
        if (ratio == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The height lies between maxHeight / 3.6 and maxHeight, where maxHeight is 1.1 times the
     * width. For example, a width of 1000 and an 800x600 thumbnail give maxHeight 1100, a lower
     * bound of round(305.6) = 306, and round(1000 / 1.333) = 750, so the height is 750 and the
     * ratio 1.333. A 400x1200 thumbnail would want 3000, is capped at 1100, and returns 0.909.
     * Returns null when the width is not positive or there is no thumbnail.
     */
    private Float computeAspectRatio(int maxWidth, boolean setMeasured) {
        if (maxWidth > 0 && thumbnail != null) {
            float aspectRatio = (float) thumbnail.getWidth() / thumbnail.getHeight();
            int maxHeight = (int) Math.round(maxWidth * 1.1);

            int height = Math.max((int)Math.round(maxHeight / 3.6), Math.min(maxHeight, Math.round(maxWidth / aspectRatio)));

            if (setMeasured) {
                setMeasuredDimension(maxWidth, height);
            }
            return (float) maxWidth / height;
        }
        return null;
    }
}
