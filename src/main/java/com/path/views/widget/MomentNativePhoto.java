/*
 * Layout that stacks a grayscale and a color image view, both center-cropped and filling the whole
 * view, with rounded corners drawn over them unless disabled. bindThumbnail loads the moment's
 * thumbnail into both layers through an ImageDrawableSetter. Fast scrolling cancels loading,
 * clears both layers and shows a placeholder background; leaving it restores the layers'
 * visibility.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.view.Recyclable;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.GrayscaleColorLayout;
import com.path.nativebitmap.widget.NativeImageView;
import com.path.server.path.model2.Moment;
import com.path.views.widget.fast.layout.FastMomentView;

public class MomentNativePhoto extends GrayscaleColorLayout implements Recyclable, FastMomentView {

    private int fixedWidth = -1;
    private int fixedHeight = -1;
    private final RoundCornersHelper roundCornerHelper;
    private boolean disableRoundCorner;

    public MomentNativePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view itself draws nothing; dispatchDraw still draws the children and the corner
        // overlay.
        setWillNotDraw(true);
        roundCornerHelper = RoundCornersHelper.create(this, attrs, 0);
        grayscaleImage = new NativeImageView(context, attrs);
        grayscaleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        colorImage = new ColorImageView(this, context, attrs);
        colorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(grayscaleImage);
        // The color layer is added second, so it is drawn over the grayscale layer.
        addView(colorImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!disableRoundCorner) roundCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Corners are drawn after the children so they cover the image edges.
        if (!disableRoundCorner) roundCornerHelper.draw(canvas);
    }

    public void setDisableRoundCorner(boolean disableRoundCorner) {
        this.disableRoundCorner = disableRoundCorner;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both layers are laid out only when the view's bounds change, each filling the whole
        // view.
        if (changed) {
            int width = getWidth(), height = getHeight();
            grayscaleImage.layout(0, 0, width, height);
            colorImage.layout(0, 0, width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed values act only as a switch here: the measured size comes from the spec sizes,
        // and both layers receive the same specs.
        if (fixedWidth != -1 && fixedHeight != -1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            grayscaleImage.measure(widthMeasureSpec, heightMeasureSpec);
            colorImage.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A -1 in either value returns to the parent class's measuring; no new layout is requested
     * here.
     */
    public void setFixedSize(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
    }

    public void setGrayscale(NativeBitmapLruCache.NativeBitmap<String> grayscale) {
        // A null bitmap gives a solid gray grayscale layer; the color layer is always set to color
        // 0.
        if (grayscale != null) {
            grayscaleImage.setNativeBitmap(grayscale);
        } else {
            grayscaleImage.setColor(getResources().getColor(R.color.gray));
        }
        colorImage.setColor(0);
    }

    @Override
    public NativeImageView getColorImage() {
        return colorImage;
    }

    @Override
    public NativeImageView getGrayscaleImage() {
        return grayscaleImage;
    }

    @Override
    public void recycle() {
    }


    @Override
    public void setFastScrollingMode(boolean fastScrolling) {
        // Loading is cancelled before the bitmaps are cleared, and both layers are hidden so only
        // the placeholder background shows.
        if (fastScrolling) {
            grayscaleImage.cancelLoading();
            colorImage.cancelLoading();
            grayscaleImage.clearBitmap();
            colorImage.clearBitmap();
            grayscaleImage.setVisibility(GONE);
            colorImage.setVisibility(GONE);
            setBackgroundResource(R.color.empty_feed_photo_bg);
        } else {
            // Removes the placeholder; nothing is reloaded here, so bindThumbnail has to be called
            // again to fill the layers.
            setBackgroundDrawable(null);
            grayscaleImage.setVisibility(View.VISIBLE);
            colorImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMomentType(Moment.MomentType type) {

    }

    public void bindThumbnail(Moment moment, ImageDrawableSetter imageDrawableSetter, int index) {
        // The grayscale layer gets the thumbnail's native bitmap with a null url and 0.
        BaseViewUtils.Thumbnail thumbnail = BaseViewUtils.getThumbnailAt(getContext(), moment, index);
        final NativeBitmapLruCache.NativeBitmap bitmap = thumbnail.getNativeBitmap();
        imageDrawableSetter.setNativeBitmapOnImageView(getGrayscaleImage(), null, 0, bitmap);
        // When the url matches the one tagged on the color layer's activated image, the current
        // image is kept and the setter is called with false.
        if (thumbnail.getUrl().equals(getColorImage().getActivatedImageView().getTag(R.id.previous_image_url_tag))) {
            imageDrawableSetter.setNativeBitmapOnImageView(getColorImage(), thumbnail.getUrl(), false);
        } else {
            // the thumbnail url differs from the previous one, so clear the color image before loading
            getColorImage().setImageDrawable(null);
            imageDrawableSetter.setNativeBitmapOnImageView(getColorImage(), thumbnail.getUrl());
        }
    }
}
