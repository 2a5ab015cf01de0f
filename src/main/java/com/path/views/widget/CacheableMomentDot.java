/*
 * Renders a moment dot (a colored circle, optionally with an image or icon on top) into a bitmap
 * borrowed from a DotCache pool shared per Context, then paints that bitmap onto the view. The
 * rendered bitmap is kept across draws and is rendered again only once releaseBitmap has dropped
 * it. The size, icon and draw type setters release it only when their value actually changes. The
 * view always measures itself as a fixed square. While fast scrolling, rendering is skipped and a
 * placeholder background shows instead. The alpha overrides pass alpha to the cached bitmap's
 * paint as well as to the view.
 */
package com.path.views.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ViewNode;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.PaddedImageView;
import com.path.common.cache2.ContextCache;
import com.path.common.util.Logger;
import com.path.common.util.view.Recyclable;
import com.path.frida.BitmapResult;
import com.path.server.path.model2.Moment;
import com.path.views.widget.fast.layout.FastMomentView;

/**
 * Draws a moment dot into a pooled bitmap from a per-context DotCache, and redraws only after a
 * setter or a failed draw releases that bitmap.
 */
public class CacheableMomentDot  extends ImageView implements Recyclable, FastMomentView {
    /**
     * A value of 0 means no circle is painted, since onDraw skips the circle for color 0.
     */
    private int dotColor;
    private int iconResId;
    private int iconSize;
    private int iconOffsetLeft;
    private int iconOffsetTop;
    /**
     * Starts null; any value other than LARGE uses smallBounds and paints only the circle, never
     * the image or icon.
     */
    private CacheableMomentDot.DotSize dotSize;

    /**
     * INSET falls to the default branch in onDraw, which draws the image inside the icon
     * rectangle.
     */
    private CacheableMomentDot.DrawType drawType = CacheableMomentDot.DrawType.INSET;

    public CacheableMomentDot(Context context) {
        this(context, null);
        init(context);
    }

    public CacheableMomentDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public CacheableMomentDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must run before the first draw: it fills the bounds and icon geometry that onDraw reads, and
     * it ties this view to its context's pool.
     */
    private void init(Context context) {
        acquireCache(context);
        final Resources resources = context.getResources();
        final int canvasSize = resources.getDimensionPixelSize(R.dimen.feed_dot_canvas_size);
        // The large dot covers the whole canvas square, starting at the origin.
        largeBounds.set(0, 0, canvasSize, canvasSize);
        final int smallSize = resources.getDimensionPixelSize(R.dimen.feed_dot_small_size);
        final int smallLeft = resources.getDimensionPixelSize(R.dimen.feed_dot_small_offset_left);
        final int smallTop = resources.getDimensionPixelSize(R.dimen.feed_dot_small_offset_top);
        // The small dot is a square placed at the small offsets, e.g. size 10, left 4, top 6 gives
        // the rectangle (4,6)-(14,16).
        smallBounds.set(smallLeft, smallTop, smallLeft + smallSize, smallTop + smallSize);

        iconSize = resources.getDimensionPixelSize(R.dimen.feed_dot_icon_size);
        iconOffsetLeft = resources.getDimensionPixelOffset(R.dimen.feed_dot_icon_offset_left);
        iconOffsetTop = resources.getDimensionPixelOffset(R.dimen.feed_dot_icon_offset_top);
    }

    /**
     * Reuses the pool stored for this context; when getIfSameContext returns null, a new DotCache
     * is built with the argument 10 and stored, so later dots in the same context share it.
     */
    private void acquireCache(Context context) {
        cacheEntry = sharedCache.getIfSameContext(context);
        if (cacheEntry == null) {
            cacheEntry = new DotCache(context, 10);
            sharedCache.put(context, cacheEntry);
        }
    }
    /**
     * Static, so every instance looks up its pool here.
     */
    private static ContextCache<DotCache> sharedCache = new ContextCache<DotCache>();

    /**
     * Reused for both the circle and the image shader; it is reset before each use so an earlier
     * color or shader does not carry over.
     */
    private final Paint paint = new Paint();
    private final RectF largeBounds = new RectF();
    private final RectF smallBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    private ViewNode viewCache;
    private DotCache cacheEntry;
    /**
     * The pooled bitmap that holds the current rendering; null means onDraw must render again.
     */
    private BitmapResult dotBitmap;
    private boolean fastScrolling;

    /**
     * Returns the bitmap to its pool and clears the field; with nothing held it does nothing.
     */
    private void releaseBitmap() {
        if (dotBitmap != null) {
            dotBitmap.release();
            dotBitmap = null;
        }
    }
    /**
     * A new source image makes the current rendering out of date, so the pooled bitmap is dropped.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        releaseBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count is recorded so that restoreToCount resets the canvas even when the body
        // throws.
        final int saveCount = canvas.getSaveCount();
        try {

            // Renders only when not fast scrolling and nothing is held yet, so repeated draws
            // reuse the finished bitmap.
            if (!fastScrolling && dotBitmap == null) {
                Resources r = getResources();
                dotBitmap = cacheEntry.acquire();
                RectF usedBounds = dotSize == CacheableMomentDot.DotSize.LARGE ? largeBounds : smallBounds;
                Canvas bitmapCanvas = new Canvas(dotBitmap.getBitmap());
                // Clears the borrowed bitmap to transparent so that pixels left from an earlier
                // use do not show through.
                bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // FULLSIZE skips the circle because the image then fills the whole view; the
                // radius is half the bounds width.
                if (drawType != CacheableMomentDot.DrawType.FULLSIZE && dotColor != 0) {
                    paint.reset();
                    paint.setColor(dotColor);
                    paint.setAntiAlias(true);
                    bitmapCanvas.drawCircle(usedBounds.centerX(), usedBounds.centerY(), usedBounds.width() * 0.5f, paint);
                }
                Drawable drawable = getDrawable();

                // Images and icons are drawn only for LARGE dots; a source that is not a
                // BitmapDrawable falls through to the icon resource branch.
                if (drawable instanceof BitmapDrawable && (dotSize == CacheableMomentDot.DotSize.LARGE)) {
                    switch (drawType) {
                        case SCALE_AND_CROP: {
                            shaderMatrix.reset();
                            // Builds a matrix that center-crops the image's intrinsic size into
                            // the bounds, with bounds rounded to whole pixels by adding 0.5 before
                            // the int cast.
                            PaddedImageView.applyCenterCrop(
                                    shaderMatrix,
                                    drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight(),
                                    (int) (usedBounds.width() + 0.5f),
                                    (int) (usedBounds.height() + 0.5f),
                                    (int) (usedBounds.left + 0.5f),
                                    (int) (usedBounds.top + 0.5f)
                            );
                            // CLAMP repeats the edge pixels, and drawing an oval with this shader
                            // clips the cropped image to a circle.
                            BitmapShader shader = new BitmapShader(((BitmapDrawable) drawable).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            shader.setLocalMatrix(shaderMatrix);
                            paint.reset();
                            paint.setShader(shader);
                            paint.setAntiAlias(true);
                            paint.setFilterBitmap(true);
                            bitmapCanvas.drawOval(usedBounds, paint);
                            break;
                        }
                        case FULLSIZE:
                            // Stretches the image to the view's measured size, which onMeasure
                            // fixes at the canvas dimension.
                            drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                            drawable.draw(bitmapCanvas);
                            break;
                        default:
                            drawable.setBounds(iconOffsetLeft, iconOffsetTop, iconOffsetLeft + iconSize, iconOffsetTop + iconSize);
                            drawable.draw(bitmapCanvas);
                            break;
                    }
                } else if (iconResId > 0 && (dotSize == CacheableMomentDot.DotSize.LARGE)) {
                    Drawable drawable2 = r.getDrawable(iconResId);
                    drawable2.setBounds(iconOffsetLeft, iconOffsetTop, iconOffsetLeft + iconSize, iconOffsetTop + iconSize);
                    drawable2.draw(bitmapCanvas);
                }
            }
            // While fast scrolling with nothing held, nothing is drawn and only the background
            // shows.
            if (dotBitmap != null) {
                dotBitmap.draw(canvas);
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to draw. View ID = %s", Integer.toHexString(getId()));
            // Any failure during rendering logs the view id in hex and drops the partly rendered
            // bitmap, so the next draw starts over.
            releaseBitmap();
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Ignores both measure specs and always reports a square of the canvas dimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int canvasSize = getResources().getDimensionPixelSize(R.dimen.feed_dot_canvas_size);
        setMeasuredDimension(canvasSize, canvasSize);
    }

    public void setViewCache(ViewNode viewCache) {
        this.viewCache = viewCache;
        // Only the node's layout parameters are used here; a null node leaves the current
        // parameters in place.
        if (viewCache != null) setLayoutParams(viewCache.getLayoutParams());
        invalidate();
    }

    public void setDotColorResId(int id) {
        setDotColor(getResources().getColor(id));
    }

    public void setDotColorInt(int color) {
        // A non-negative value has 0x1000000 subtracted. For example, 0x112233 becomes the
        // opaque 0xFF112233. A negative int already carries its alpha and is used as it is.
        setDotColor(color < 0 ? color : color - 0x1000000);
    }

    /**
     * Passing the same size keeps the rendered bitmap; any change releases it so onDraw renders
     * again.
     */
    public void setDotSize(CacheableMomentDot.DotSize dotSize) {
        if (this.dotSize != dotSize) {
            this.dotSize = dotSize;
            releaseBitmap();
        }
    }

    public void setIconResId(int iconResId) {
        if (this.iconResId != iconResId) {
            this.iconResId = iconResId;
            releaseBitmap();
        }
    }

    /**
     * Detaching the callback stops the old drawable from invalidating this view. The rendered
     * bitmap is not released here.
     */
    public void clearDrawable() {
        HttpCachedImageLoader.clearTag(this);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
            setImageDrawable(null);
        }
    }

    public void setDrawType(CacheableMomentDot.DrawType type) {
        if (this.drawType != type) {
            this.drawType = type;
            releaseBitmap();
        }
    }

    /**
     * With an image present, the image is always cleared and the bitmap released, even for an
     * unchanged color; only with no image does an equal color return early.
     */
    private void setDotColor(int dotColor) {
        HttpCachedImageLoader.clearTag(this);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
            setImageDrawable(null);
        } else if (this.dotColor == dotColor) {
            return;
        }
        this.dotColor = dotColor;
        releaseBitmap();
    }

    @Override
    public void recycle() {
        releaseBitmap();
    }

    /**
     * Enabling clears the source image, drops the rendering and shows a placeholder background.
     * Disabling only resets the background, and since dotBitmap is still null the next onDraw
     * renders again.
     */
    @Override
    public void setFastScrollingMode(boolean enabled) {
        fastScrolling = enabled;
        if (enabled) {
            super.setImageBitmap(null);
            releaseBitmap();
            BaseViewUtils.setBackgroundCompat(this,
                    getResources().getDrawable(R.drawable.feed_fast_empty_dot));
        }
        else {
            setBackgroundColor(getResources().getColor(R.color.clear));
        }
    }

    @Override
    public void setMomentType(Moment.MomentType type) {
        // no op
    }
    /**
     * Cancelling first stops a running show or hide animation from competing with this fade.
     */
    public void fadeOut(int start, int duration) {
        animate().cancel();
        animate()
                .setStartDelay(start)
                .setDuration(duration)
                .alpha(0)
                .start();
    }

    public void resetAlpha() {
        animate().cancel();
        setAlpha(1f);
    }

    /**
     * Clears what a recycled moment left: image, icon, draw type, and any fade.
     */
    public void reset() {
        resetAlpha();
        clearDrawable();
        iconResId = 0;
        drawType = CacheableMomentDot.DrawType.INSET;
        // Needed because iconResId and drawType are assigned directly above, bypassing the setters
        // that would release the bitmap; dotColor and dotSize are kept.
        releaseBitmap();
    }

    public void show() {
        resetAlpha();
    }

    /**
     * Fades the dot in, after start ms and over duration ms.
     */
    public void show(int start, int duration) {
        animate().cancel();
        animate()
                .setStartDelay(start)
                .setDuration(duration)
                .alpha(1)
                .start();
    }

    public void hide() {
        animate().cancel();
        setAlpha(0f);
    }

    /**
     * The paint alpha is scaled to the 0 to 255 range and rounded, e.g. 0.5 gives round(127.5) =
     * 128.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (dotBitmap != null && dotBitmap.getPaint() != null) {
            dotBitmap.getPaint().setAlpha(Math.round(alpha * 255));
        }
    }

    /**
     * Already on the 0 to 255 scale, so the value goes to the paint unchanged.
     */
    @Override
    public void setAlpha(int alpha) {
        if (dotBitmap != null && dotBitmap.getPaint() != null) {
            dotBitmap.getPaint().setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

/**
 * LARGE selects the full canvas bounds and allows an image or icon; SMALL selects the small bounds
 * and paints only the circle.
 */
public enum DotSize {
    SMALL,
    LARGE
}

public enum DrawType {
    INSET,
    FULLSIZE,
    SCALE_AND_CROP
}
}
