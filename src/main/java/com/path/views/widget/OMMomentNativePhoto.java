/*
 * Stacks a grayscale and a color native image view, both center-cropped and filling this layout,
 * with the color view added last so it draws above the grayscale one. setGrayscale fills the
 * grayscale layer from a bitmap or a gray color and clears the color layer. setFastScrollingMode
 * drops both bitmaps and shows a placeholder background while scrolling. Layout places both
 * children over the full bounds only when the size has changed.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.path.R;
import com.path.common.util.view.Recyclable;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.GrayscaleColorLayout;
import com.path.nativebitmap.widget.NativeImageView;
import com.path.server.path.model2.Moment;
import com.path.views.widget.fast.layout.FastMomentView;

import de.greenrobot.event.EventBus;

/**
 * Native photo view for OMs.
 */
public class OMMomentNativePhoto extends GrayscaleColorLayout implements Recyclable, FastMomentView {
    private int forcedWidth = -1;
    private int forcedHeight = -1;

    public OMMomentNativePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout paints nothing itself; only its two children draw.
        setWillNotDraw(true);
        grayscaleImage = new NativeImageView(context, attrs);
        grayscaleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        colorImage = new ColorImageView(this, context, attrs);
        colorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(grayscaleImage);
        addView(colorImage);
    }

    @Override
    public void recycle() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int w = getWidth();
            int h = getHeight();
            grayscaleImage.layout(0, 0, w, h);
            colorImage.layout(0, 0, w, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This path runs only when both forced values differ from -1. The children are then
        // measured with the incoming specs unchanged, and this view takes the spec sizes whatever
        // their mode, without using the forced values themselves.
        if (forcedWidth != -1 && forcedHeight != -1) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            grayscaleImage.measure(widthMeasureSpec, heightMeasureSpec);
            colorImage.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setGrayscale(NativeBitmapLruCache.NativeBitmap<String> url) {
        // A null bitmap leaves the grayscale layer as a plain gray fill.
        if (url != null) {
            grayscaleImage.setNativeBitmap(url);
        } else {
            grayscaleImage.setColor(getResources().getColor(R.color.gray));
        }
        // The color layer gets color value 0 in both cases.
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
    public void setMomentType(Moment.MomentType type) {}

    @Override
    public void setFastScrollingMode(boolean isScrolling) {
        // While scrolling, loading is cancelled, both bitmaps are cleared and both views are
        // hidden. Leaving scroll mode only removes the background and unhides the views; it does
        // not restore the cleared bitmaps.
        if (isScrolling) {
            grayscaleImage.cancelLoading();
            colorImage.cancelLoading();
            grayscaleImage.clearBitmap();
            colorImage.clearBitmap();
            grayscaleImage.setVisibility(GONE);
            colorImage.setVisibility(GONE);
            setBackgroundResource(R.color.empty_feed_photo_bg);
        } else {
            setBackgroundDrawable(null);
            grayscaleImage.setVisibility(VISIBLE);
            colorImage.setVisibility(VISIBLE);
        }
    }
}
