/*
 * Draws the image and an optional overlay drawable into an offscreen DrawingCanvas held through a
 * soft reference, then copies that bitmap to the screen with a paint whose alpha setAlpha
 * controls. The shouldRedraw flag ties the class together: image, padding, overlay, size and state
 * changes set it, and onDraw repaints the offscreen bitmap through drawPhotoAndOverlay only while
 * it is set or when the offscreen canvas was just created or resized, clearing it afterwards. The
 * photo and the overlay each get their own rectangle, inset from the view edges by four separate
 * paddings read from styled attributes. When drawCustom is false the plain ImageView drawing is
 * used, and a valid ViewCache can replace the measure pass.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.graphics.DrawingCanvas;
import com.path.base.util.BitmapCache;
import com.path.util.OutOfMemoryHandler;
import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;
import com.path.views.listeners.LayoutChangedListener;

import java.lang.ref.SoftReference;

import javax.annotation.Nullable;

import roboguice.util.Ln;

/**
 * Implements CacheableView so that a ViewCache can supply its layout params and measured size.
 */
public class OverlayImageView extends ImageView implements CacheableView {
    /**
     * Used only for the final copy of the offscreen bitmap to the screen, so changing its alpha
     * fades the view without repainting the offscreen content.
     */
    private final Paint overlayPaint;
    /**
     * Scratch rectangles reused on every repaint, so drawPhotoAndOverlay allocates no rectangles
     * of its own.
     */
    private final Rect overlayBounds;
    private final Rect photoBounds;
    private final Rect sourceBounds;
    private final Rect scaledBounds;
    private final RectF matrixBounds;

    private int overlayResourceId;
    private Drawable overlayDrawable;

    /**
     * Shared by all instances and created lazily by getPhotoPaint and getFramePaint.
     */
    private static Paint photoPaint;
    private static Paint framePaint;

    private int photoPaddingLeft;
    private int photoPaddingTop;
    private int photoPaddingRight;
    private int photoPaddingBottom;

    private int overlayPaddingLeft;
    private int overlayPaddingTop;
    private int overlayPaddingRight;
    private int overlayPaddingBottom;

    /**
     * When false, a bitmap overlay is drawn with the DST_OUT frame paint, which cuts its shape out
     * of the photo instead of painting it on top.
     */
    private boolean overlayVisible = true;
    private LayoutChangedListener layoutChangedListener;
    private ViewCache viewCache;
    private boolean drawCustom = true;

    /**
     * True while the offscreen bitmap no longer matches the view's state; drawPhotoAndOverlay sets
     * it back to false.
     */
    private boolean shouldRedraw;

    /**
     * Soft reference, so the garbage collector may reclaim the bitmap under memory pressure;
     * onDraw then recreates it and repaints.
     */
    private SoftReference<DrawingCanvas> offscreenCanvas;

    public OverlayImageView(Context context) {
        this(context, null);
    }

    public OverlayImageView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OverlayImageView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        overlayPaint = new Paint();
        overlayBounds = new Rect();
        photoBounds = new Rect();
        sourceBounds = new Rect();
        scaledBounds = new Rect();
        matrixBounds = new RectF();

        if (attributeSet != null) {
            // Index 0 is the overlay resource, index 1 the shared photo padding and index 6 the
            // shared overlay padding. Each per-side padding falls back to its shared value, so if
            // only index 1 is 8px, all four photo paddings are 8px.
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.OverlayImageView);
            int overlayResId = a.getResourceId(0, -1);
            int photoPadding = a.getDimensionPixelSize(1, 0);
            int overlayPadding = a.getDimensionPixelSize(6, 0);
            photoPaddingLeft = a.getDimensionPixelSize(2, photoPadding);
            photoPaddingTop = a.getDimensionPixelSize(3, photoPadding);
            photoPaddingRight = a.getDimensionPixelSize(4, photoPadding);
            photoPaddingBottom = a.getDimensionPixelSize(5, photoPadding);
            overlayPaddingLeft = a.getDimensionPixelSize(7, overlayPadding);
            overlayPaddingTop = a.getDimensionPixelSize(8, overlayPadding);
            overlayPaddingRight = a.getDimensionPixelSize(9, overlayPadding);
            overlayPaddingBottom = a.getDimensionPixelSize(10, overlayPadding);
            a.recycle();
            // The initial overlayResourceId is 0, so an id of -1 (the attribute is absent) still
            // passes the change check, leaves the overlay null and marks a repaint.
            setOverlayResource(overlayResId);
        } else {
            setOverlayResource(-1);
        }
    }

    /**
     * Forces the offscreen bitmap to be repainted on the next onDraw, not just recopied.
     */
    public void markDirty() {
        shouldRedraw = true;
        invalidate();
    }

    public void setOverlayVisibility(boolean visible) {
        this.overlayVisible = visible;
        markDirty();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Notifies the listener only when the layout actually changed.
        if (changed && layoutChangedListener != null) {
            layoutChangedListener.onLayoutChanged(left, top, right, bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change invalidates the offscreen content; onDraw also detects a resize through
        // DrawingCanvas.resize.
        shouldRedraw = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCustom) {
            try {
                DrawingCanvas offscreenCanvas = null;
                // Reuses the offscreen canvas while the soft reference still holds it; otherwise
                // creates one at the current view size and forces a full repaint.
                if (this.offscreenCanvas == null || (offscreenCanvas = this.offscreenCanvas.get()) == null) {
                    offscreenCanvas = DrawingCanvas.create(getWidth(), getHeight());
                    this.offscreenCanvas = new SoftReference<>(offscreenCanvas);
                    shouldRedraw = true;
                } else if (offscreenCanvas.resize(getWidth(), getHeight())) {
                    shouldRedraw = true;
                }
                if (shouldRedraw) {
                    drawPhotoAndOverlay(offscreenCanvas);
                }
                // Runs on every frame, so an unchanged view only pays for this bitmap copy.
                canvas.drawBitmap(offscreenCanvas.getBitmap(), 0, 0, overlayPaint);
            } catch (OutOfMemoryError e) {
                BitmapCache.getInstance().clearCache();
                OutOfMemoryHandler.requestDebugDump();
                Ln.e(e, "out of memory while drawing view, clearing cache. View ID = %s", Integer.toHexString(getId()));
            } catch (Throwable t) {
                Ln.e(t, "Unable to draw. View ID = %s", Integer.toHexString(getId()));
            }
        } else {
            super.onDraw(canvas);
        }
    }

    protected void drawPhotoAndOverlay(DrawingCanvas canvas) {
        // Clears to transparent first, because the photo and overlay may leave areas uncovered
        // where the previous content would otherwise remain.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Both rectangles are the view size minus their paddings; for a 100px wide view with left
        // and right padding 5, left is 5 and right is 95.
        final int photoLeft = photoPaddingLeft;
        final int photoTop = photoPaddingTop;
        final int photoRight = getWidth() - photoPaddingRight;
        final int photoBottom = getHeight() - photoPaddingBottom;

        final int overlayLeft = overlayPaddingLeft;
        final int overlayTop = overlayPaddingTop;
        final int overlayRight = getWidth() - overlayPaddingRight;
        final int overlayBottom = getHeight() - overlayPaddingBottom;


        Drawable drawable = getDrawable();
        if (drawable != null) {
            Matrix m = getImageMatrix();
            // CENTER_CROP with a bitmap is drawn directly from a cropped source rectangle instead
            // of through the image matrix.
            if (getScaleType() == ScaleType.CENTER_CROP && drawable instanceof BitmapDrawable) {
                photoBounds.set(photoLeft, photoTop, photoRight, photoBottom);
                sourceBounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                int deltaWidth = sourceBounds.width() - photoBounds.width();
                int deltaHeight = sourceBounds.height() - photoBounds.height();
                float scale;
                // Picks the smaller ratio, the scale that fills photoBounds on both axes. For
                // example, a 400x300 source in a 100x100 photo rect gives ratios 4 and 3, so
                // scale = 300 / 100 = 3.
                if ((float) sourceBounds.width() / photoBounds.width() < (float) sourceBounds.height() / photoBounds.height()) {
                    scale = (float) sourceBounds.width() / photoBounds.width();
                } else {
                    scale = (float) sourceBounds.height() / photoBounds.height();
                }
                // Maps the photo rectangle into source pixels by multiplying every edge by scale,
                // so its size is the source area needed to fill the photo rectangle.
                scaledBounds.set((int) (scale * photoBounds.left), (int) (scale * photoBounds.top), (int) (scale * photoBounds.right), (int) (scale * photoBounds.bottom));
                // crop the source rect to the centered part that fits the scaled photo bounds
                deltaWidth = (sourceBounds.width() - scaledBounds.width()) / 2;
                deltaHeight = (sourceBounds.height() - scaledBounds.height()) / 2;
                // Continuing the example with a photo rectangle of 0,0,100,100: scaledBounds is
                // 300x300, the deltas are 50 and 0, and the source becomes 50,0,350,300.
                sourceBounds.inset(Math.abs(deltaWidth), Math.abs(deltaHeight));
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), sourceBounds, photoBounds, getPhotoPaint());
            } else if (getScaleType() == ScaleType.MATRIX && m != null && drawable instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                matrixBounds.set(0, 0, bm.getWidth(), bm.getHeight());
                m.mapRect(matrixBounds);
                matrixBounds.offset(photoLeft, photoTop);
                canvas.drawBitmap(bm, null, matrixBounds, getPhotoPaint());
            } else {
                drawable.setBounds(photoLeft, photoTop, photoRight, photoBottom);
                drawable.draw(canvas);
            }
        }

        // Drawn after the photo so that the overlay sits on top of it.
        if (overlayDrawable != null) {
            overlayBounds.set(overlayLeft, overlayTop, overlayRight, overlayBottom);
            if (overlayVisible) {
                overlayDrawable.setBounds(overlayBounds);
                overlayDrawable.draw(canvas);
            } else {
                // Only a bitmap overlay takes part when hidden; other drawable types draw nothing
                // while overlayVisible is false.
                if (overlayDrawable instanceof BitmapDrawable) {
                    canvas.drawBitmap(((BitmapDrawable) overlayDrawable).getBitmap(), null, overlayBounds, getFramePaint());
                }
            }
        }

        // Cleared last, so if drawing throws, the flag stays set and the next onDraw tries the
        // repaint again.
        shouldRedraw = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A valid cache supplies the size directly and the normal ImageView measure pass is
        // skipped.
        if (viewCache != null && viewCache.isValid()) {
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setViewCache(ViewCache cache) {
        this.viewCache = cache;
        if (cache != null) {
            // Applies the cached layout params before marking the view dirty.
            setLayoutParams(cache.getLayoutParams());
        }
        markDirty();
    }

    @Override
    public void setImageResource(int resId) {
        // A resource id of zero or less clears the image; going through setImageDrawable keeps its
        // change check.
        setImageDrawable(resId > 0 ? getContext().getResources().getDrawable(resId) : null);
    }

    @Override
    public void setImageURI(Uri uri) {
        shouldRedraw = true;
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Setting the same drawable instance again does not force a repaint.
        if (getDrawable() != drawable) {
            shouldRedraw = true;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        shouldRedraw = true;
        super.setImageBitmap(bm);
    }

    @Override
    public void refreshDrawableState() {
        // A drawable state change such as pressed can change how the drawables look, so the
        // offscreen bitmap is treated as stale.
        shouldRedraw = true;
        super.refreshDrawableState();
    }

    public void setLayoutChangedListener(LayoutChangedListener layoutChangedListener) {
        this.layoutChangedListener = layoutChangedListener;
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates without marking dirty, since only the copy paint changes and the offscreen
        // bitmap stays valid.
        if (overlayPaint.getAlpha() != alpha) {
            overlayPaint.setAlpha(alpha);
            invalidate();
        }
    }

    public int getOverlayPaddingLeft() {
        return overlayPaddingLeft;
    }

    public int getOverlayPaddingTop() {
        return overlayPaddingTop;
    }

    public int getOverlayPaddingRight() {
        return overlayPaddingRight;
    }

    public int getOverlayPaddingBottom() {
        return overlayPaddingBottom;
    }

    public int getPhotoPaddingLeft() {
        return photoPaddingLeft;
    }

    public int getPhotoPaddingTop() {
        return photoPaddingTop;
    }

    public int getPhotoPaddingRight() {
        return photoPaddingRight;
    }

    public int getPhotoPaddingBottom() {
        return photoPaddingBottom;
    }

    /**
     * The padding setters mark the bitmap stale but do not invalidate, so the caller must trigger
     * a redraw for the change to appear.
     */
    public void setPhotoPaddingLeft(int photoPaddingLeft) {
        if (this.photoPaddingLeft != photoPaddingLeft) {
            shouldRedraw = true;
            this.photoPaddingLeft = photoPaddingLeft;
        }
    }

    public void setPhotoPaddingTop(int photoPaddingTop) {
        if (this.photoPaddingTop != photoPaddingTop) {
            shouldRedraw = true;
            this.photoPaddingTop = photoPaddingTop;
        }
    }

    public void setPhotoPaddingRight(int photoPaddingRight) {
        if (this.photoPaddingRight != photoPaddingRight) {
            shouldRedraw = true;
            this.photoPaddingRight = photoPaddingRight;
        }
    }

    public void setPhotoPaddingBottom(int photoPaddingBottom) {
        if (this.photoPaddingBottom != photoPaddingBottom) {
            shouldRedraw = true;
            this.photoPaddingBottom = photoPaddingBottom;
        }
    }

    public void setOverlayPaddingLeft(int overlayPaddingLeft) {
        if (this.overlayPaddingLeft != overlayPaddingLeft) {
            shouldRedraw = true;
            this.overlayPaddingLeft = overlayPaddingLeft;
        }
    }

    public void setOverlayPaddingTop(int overlayPaddingTop) {
        if (this.overlayPaddingTop != overlayPaddingTop) {
            shouldRedraw = true;
            this.overlayPaddingTop = overlayPaddingTop;
        }
    }

    public void setOverlayPaddingRight(int overlayPaddingRight) {
        if (this.overlayPaddingRight != overlayPaddingRight) {
            shouldRedraw = true;
            this.overlayPaddingRight = overlayPaddingRight;
        }
    }

    public void setOverlayPaddingBottom(int overlayPaddingBottom) {
        if (this.overlayPaddingBottom != overlayPaddingBottom) {
            shouldRedraw = true;
        }
        this.overlayPaddingBottom = overlayPaddingBottom;
    }

    /**
     * Delegates to the per-side setters, so the repaint flag is set only when a side actually
     * changes.
     */
    public void setOverlayPadding(int padding) {
        setOverlayPaddingLeft(padding);
        setOverlayPaddingTop(padding);
        setOverlayPaddingRight(padding);
        setOverlayPaddingBottom(padding);
    }

    public void setPhotoPadding(int padding) {
        setPhotoPaddingLeft(padding);
        setPhotoPaddingTop(padding);
        setPhotoPaddingRight(padding);
        setPhotoPaddingBottom(padding);
    }

    public void setOverlayResource(int resourceId) {
        // Repeating the current id does nothing and the drawable is not reloaded; an id of zero or
        // less removes the overlay.
        if (overlayResourceId != resourceId) {
            shouldRedraw = true;
            overlayResourceId = resourceId;
            overlayDrawable = resourceId > 0 ? getContext().getResources().getDrawable(resourceId) : null;
        }
    }

    /**
     * Lets subclasses force or suppress the next offscreen repaint.
     */
    protected void setShouldRedraw(boolean should) {
        shouldRedraw = should;
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public void setDrawCustom(boolean drawCustom) {
        // Switching mode marks the view dirty, so the custom path repaints fully when it is turned
        // back on.
        if (drawCustom != this.drawCustom) {
            this.drawCustom = drawCustom;
            markDirty();
        }
    }

    public static Paint getFramePaint() {
        if (framePaint == null) {
            framePaint = new Paint();
            // DST_OUT keeps the destination only where the source is transparent, so the overlay's
            // opaque pixels erase the photo beneath them.
            framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return framePaint;
    }

    public static Paint getPhotoPaint() {
        if (photoPaint == null) {
            photoPaint = new Paint();
            // Bitmap filtering smooths photos scaled by the CENTER_CROP and MATRIX paths.
            photoPaint.setFilterBitmap(true);
        }
        return photoPaint;
    }
}
