/*
 * Renders an image view into an off-screen bitmap: the photo goes inside the photo padding and an
 * overlay goes on top inside the overlay padding. That bitmap is then copied to the screen with a
 * paint that carries the alpha. onDraw keeps the off-screen canvas behind a soft reference and
 * repaints it through drawOverlayBitmap and drawOverlay only when redrawNeeded is set; the image,
 * padding, overlay and size setters set that flag. updateOverlay chooses how the overlay is held:
 * a Drawable shared per Context while visible, or a nine-patch rendered at the view size and drawn
 * with a DST_OUT paint while hidden.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.path.Styleables;
import com.path.base.c.DrawCanvas;
import com.path.base.util.BitmapCache;
import com.path.base.util.CrashHandler;
import com.path.base.util.ViewNode;
import com.path.base.views.listeners.BoundsChangedListener;
import com.path.common.cache2.ContextCache;
import com.path.common.util.Logger;
import com.path.common.util.SparseCache;
import com.path.common.util.guava.Objects;

import java.lang.ref.SoftReference;

public class OverlayImageView extends ImageView implements PhotoPaddingProvider {

    /**
     * Overlay resource id; values below 1 mean no overlay, and updateOverlay clears both overlay
     * fields for them.
     */
    private int overlayResId;

    /**
     * Static map from Context to a drawable cache, so views in the same Context reuse one Drawable
     * per resource id.
     */
    private static ContextCache<SparseCache<Drawable>> contextDrawableCache = new ContextCache<SparseCache<Drawable>>();

    /**
     * Paint used to copy the off-screen bitmap to the screen; only setAlpha changes it.
     */
    private final Paint paint = new Paint();

    private final Rect overlayRect = new Rect();
    private final Rect photoRect = new Rect();
    private final Rect drawableRect = new Rect();
    private final Rect scaledRect = new Rect();
    private final RectF mappedRect = new RectF();

    /**
     * Set by any change that alters the off-screen content; cleared at the end of
     * drawOverlayBitmap.
     */
    private boolean redrawNeeded;

    /**
     * Soft reference, so the off-screen canvas can be reclaimed under memory pressure; onDraw then
     * recreates it and forces a repaint.
     */
    private SoftReference<DrawCanvas> cachedBitmapRef;
    /**
     * updateOverlay keeps at most one of these two non-null: the bitmap while the overlay is
     * hidden, the drawable while it is visible.
     */
    private Bitmap overlayBitmap;
    private Drawable overlayDrawable;

    private boolean overlayVisible = true;
    /**
     * When false, onDraw falls back to plain ImageView drawing and skips the off-screen bitmap and
     * the overlay.
     */
    private boolean drawCustom = true;

    private int photoPaddingLeft, photoPaddingTop, photoPaddingRight, photoPaddingBottom;
    private int overlayPaddingLeft, overlayPaddingTop, overlayPaddingRight, overlayPaddingBottom;
    private SparseCache<Drawable> drawableCache;
    /**
     * When set and sized, this fixes the measured size and supplies the layout params.
     */
    private ViewNode viewCache;

    private BoundsChangedListener layoutChangedListener;

    public OverlayImageView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public OverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * Each side-specific padding falls back to its shared default, which itself defaults to 0. A
     * view that declares only a shared photo padding of 8px therefore gets 8px on all four photo
     * sides. Without attributes, or in the layout editor, every padding is 0 and the overlay id is
     * -1.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        initDrawableCache();
        int overlay = -1; 
        if (attrs != null && !isInEditMode()) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.OverlayImageView);
            overlay = ta.getResourceId(3, -1);

            int defaultPadding = ta.getDimensionPixelSize(4, 0);
            int defaultPhotoPadding = ta.getDimensionPixelSize(9, 0);
            photoPaddingLeft = ta.getDimensionPixelSize(11, defaultPhotoPadding);
            photoPaddingTop = ta.getDimensionPixelSize(13, defaultPhotoPadding);
            photoPaddingRight = ta.getDimensionPixelSize(12, defaultPhotoPadding);
            photoPaddingBottom = ta.getDimensionPixelSize(10, defaultPhotoPadding);
            overlayPaddingLeft = ta.getDimensionPixelSize(6, defaultPadding);
            overlayPaddingTop = ta.getDimensionPixelSize(8, defaultPadding);
            overlayPaddingRight = ta.getDimensionPixelSize(7, defaultPadding);
            overlayPaddingBottom = ta.getDimensionPixelSize(5, defaultPadding);
            ta.recycle();
        } else {
            overlayPaddingBottom = photoPaddingBottom
                    = photoPaddingRight
                    = photoPaddingTop
                    = photoPaddingLeft
                    = overlayPaddingLeft
                    = overlayPaddingTop
                    = overlayPaddingRight
                    = overlayPaddingBottom
                    = 0;
        }
        // overlayResId starts at 0, so even -1 differs and runs updateOverlay, which clears the
        // overlay for ids below 1.
        setOverlayResource(overlay);
    }

    /**
     * Looks up the cache registered for this view's Context; on a miss it creates and registers
     * one, so later views in that Context share it.
     */
    private void initDrawableCache() {
        drawableCache = contextDrawableCache.getIfSameContext(getContext());
        if (drawableCache == null) {
            drawableCache = new SparseCache<Drawable>();
            contextDrawableCache.put(getContext(), drawableCache);
        }
    }

    /**
     * Forces the off-screen bitmap to be repainted on the next draw and schedules that draw.
     */
    public void markDirty() {
        redrawNeeded = true;
        invalidate();
    }

    /**
     * The overlay is stored differently when hidden and when visible, so toggling rebuilds it for
     * the current size before repainting.
     */
    public void setOverlayVisibility(boolean visible) {
        if (overlayVisible != visible) {
            overlayVisible = visible;
            updateOverlay(getWidth(), getHeight());
            markDirty();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && layoutChangedListener != null) {
            layoutChangedListener.onBoundsChanged(left, top, right, bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateOverlay(w, h);
        redrawNeeded = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCustom) {
            try {
                DrawCanvas cachedBitmap = null;
                // Reuses the off-screen canvas while its soft reference survives. A new canvas, or
                // a true result from updateSize for the current width and height, means its pixels
                // are stale and must be repainted.
                if (cachedBitmapRef == null || (cachedBitmap = cachedBitmapRef.get()) == null) {
                    cachedBitmap = DrawCanvas.create(getWidth(), getHeight());
                    cachedBitmapRef = new SoftReference<DrawCanvas>(cachedBitmap);
                    redrawNeeded = true;
                } else if (cachedBitmap.updateSize(getWidth(), getHeight())) {
                    redrawNeeded = true;
                }

                if (redrawNeeded) {
                    drawOverlayBitmap(cachedBitmap);
                }
                // The cached bitmap is copied every frame even when it was not repainted, so an
                // alpha change needs only this copy.
                canvas.drawBitmap(cachedBitmap.getBitmap(), 0, 0, paint);
            } catch (OutOfMemoryError e) {
                BitmapCache.getInstance().clearCache();
                CrashHandler.install();
                Logger.error(e, "out of memory while drawing view, clearing cache. View ID = %s",
                        Integer.toHexString(getId()));
            } catch (Throwable t) {
                Logger.error(t, "Unable to draw. View ID = %s", Integer.toHexString(getId()));
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Returns a Drawable from the Context-shared cache, loading it on a miss. Every view in that
     * Context gets the same instance, so callers set its bounds right before each draw.
     */
    private Drawable getCachedDrawable(int resId) {
        if (drawableCache == null) {
            return getResources().getDrawable(resId);
        }
        Drawable res = drawableCache.get(resId);
        if (res == null) {
            res = getResources().getDrawable(resId);
            drawableCache.put(resId, res);
        }
        return res;
    }

    /**
     * Repaints the whole off-screen canvas: clears it to transparent, draws the image into the
     * padded photo rectangle, then draws the overlay on top. With a bitmap source, CENTER_CROP
     * crops the source and MATRIX maps it through the image matrix. Any other case stretches the
     * drawable to the photo rectangle.
     */
    protected void drawOverlayBitmap(DrawCanvas cachedBitmap) {
        cachedBitmap.drawColor(0, PorterDuff.Mode.CLEAR);

        int pl = photoPaddingLeft;
        int pt = photoPaddingTop;
        int pr = getWidth() - photoPaddingRight;
        int pb = getHeight() - photoPaddingBottom;

        Drawable drawableSrc = getDrawable();
        if (drawableSrc != null) {
            Matrix matrix = getImageMatrix();
            if (getScaleType() == ScaleType.CENTER_CROP && drawableSrc instanceof android.graphics.drawable.BitmapDrawable) {
                photoRect.set(pl, pt, pr, pb);
                drawableRect.set(0, 0, drawableSrc.getIntrinsicWidth(), drawableSrc.getIntrinsicHeight());
                // crop the source bitmap to the centered area that fills the photo bounds
                float widthRatio = ((float) drawableRect.width()) / photoRect.width();
                float heightRatio = ((float) drawableRect.height()) / photoRect.height();
                float stretchFactor;
                // The smaller ratio picks the scale. Example: a 200x100 source into a 100x100 area
                // gives ratios 2.0 wide and 1.0 high, so heightRatio (1.0) is used and
                // the source is cropped to 100x100.
                if (widthRatio < heightRatio) {
                    stretchFactor = widthRatio;
                } else {
                    stretchFactor = heightRatio;
                }
                // Scales the photo rectangle into source pixels; in the 200x100 example with no
                // padding, scaledRect is 0,0,100,100.
                scaledRect.set((int) (photoRect.left * stretchFactor), (int) (photoRect.top * stretchFactor),
                        (int) (photoRect.right * stretchFactor), (int) (photoRect.bottom * stretchFactor));

                // Half the size difference trims each side equally: (200 - 100) / 2 gives dx 50,
                // so drawableRect becomes 50,0,150,100, the centered slice.
                int dx = (drawableRect.width() - scaledRect.width()) / 2;
                int dy = (drawableRect.height() - scaledRect.height()) / 2;

                // Math.abs keeps the inset shrinking the rectangle even when the scaled area is
                // larger than the source.
                drawableRect.inset(Math.abs(dx), Math.abs(dy));
                cachedBitmap.drawBitmap(((android.graphics.drawable.BitmapDrawable) drawableSrc).getBitmap(),
                        drawableRect, photoRect, getPhotoPaint());
            } else if (getScaleType() == ScaleType.MATRIX && matrix != null && drawableSrc instanceof android.graphics.drawable.BitmapDrawable) {
                android.graphics.drawable.BitmapDrawable drawable = ((android.graphics.drawable.BitmapDrawable) drawableSrc);
                android.graphics.Bitmap bm = drawable.getBitmap();

                // Only the left and top photo padding apply here, as an offset after the matrix
                // maps the bitmap's bounds; the right and bottom padding are not used.
                mappedRect.set(0, 0, bm.getWidth(), bm.getHeight());
                matrix.mapRect(mappedRect);
                mappedRect.offset(pl, pt);
                cachedBitmap.drawBitmap(bm, null, mappedRect, getPhotoPaint());
            } else {
                // Stretches the drawable to the padded photo area whatever its intrinsic size.
                drawableSrc.setBounds(pl, pt, pr, pb);
                drawableSrc.draw(cachedBitmap);
            }
        }

        drawOverlay(cachedBitmap);
        // The flag is cleared only after a full repaint, so if anything above throws, the next
        // draw retries.
        redrawNeeded = false;
    }

    /**
     * Draws the overlay into the padded overlay rectangle. A hidden overlay bitmap uses the
     * DST_OUT frame paint, which keeps what lies beneath only where the overlay is transparent, so
     * the overlay's shape is cut out of the photo. A visible drawable is shared, so its bounds are
     * set just before it is drawn.
     */
    protected void drawOverlay(Canvas canvas) {
        int ol = overlayPaddingLeft;
        int ot = overlayPaddingTop;
        int or = getWidth() - overlayPaddingRight;
        int ob = getHeight() - overlayPaddingBottom;

        if (overlayBitmap != null || overlayDrawable != null) {
            overlayRect.set(ol, ot, or, ob);
            if (overlayBitmap != null) {
                if (overlayVisible) {
                    canvas.drawBitmap(overlayBitmap, null, overlayRect, null);
                } else {
                    canvas.drawBitmap(overlayBitmap, null, overlayRect, getFramePaint());
                }
            } else if (overlayDrawable != null) {
                overlayDrawable.setBounds(overlayRect);
                overlayDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewCache != null && viewCache.hasSize()) {
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Applies the cache's layout params and forces a repaint; passing null restores normal
     * measuring.
     */
    public void setViewCache(ViewNode viewCache) {
        this.viewCache = viewCache;
        if (viewCache != null) {
            setLayoutParams(viewCache.getLayoutParams());
        }
        markDirty();
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(resId > 0 ? getCachedDrawable(resId) : null);
    }

    @Override
    public void setImageURI(Uri uri) {
        redrawNeeded = true;
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Compared by identity, so setting the same drawable again does not force a repaint.
        if (getDrawable() != drawable) {
            redrawNeeded = true;
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable drawable = getDrawable();
        // Returns early when the current BitmapDrawable already holds an equal bitmap, so applying
        // the same bitmap again neither repaints nor replaces the drawable.
        if (drawable != null && drawable instanceof BitmapDrawable
                && Objects.equal(((BitmapDrawable)drawable).getBitmap(), bitmap)) {
            return;
        }
        redrawNeeded = true;
        super.setImageBitmap(bitmap);
    }

    @Override
    public void refreshDrawableState() {
        redrawNeeded = true;
        super.refreshDrawableState();
    }

    public void setLayoutChangedListener(BoundsChangedListener listener) {
        this.layoutChangedListener = listener;
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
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

    @Override
	public int getPhotoPaddingLeft() {
        return photoPaddingLeft;
    }

    @Override
	public int getPhotoPaddingTop() {
        return photoPaddingTop;
    }

    @Override
	public int getPhotoPaddingRight() {
        return photoPaddingRight;
    }

    @Override
	public int getPhotoPaddingBottom() {
        return photoPaddingBottom;
    }

    /**
     * Padding setters only flag a repaint and do not invalidate. The change shows on the next draw
     * that something else schedules, for example markDirty.
     */
    public void setPhotoPaddingLeft(int photoPaddingLeft) {
        if (this.photoPaddingLeft != photoPaddingLeft) {
            redrawNeeded = true;
            this.photoPaddingLeft = photoPaddingLeft;
        }
    }

    public void setPhotoPaddingTop(int photoPaddingTop) {
        if (this.photoPaddingTop != photoPaddingTop) {
            redrawNeeded = true;
            this.photoPaddingTop = photoPaddingTop;
        }
    }

    public void setPhotoPaddingRight(int photoPaddingRight) {
        if (this.photoPaddingRight != photoPaddingRight) {
            redrawNeeded = true;
            this.photoPaddingRight = photoPaddingRight;
        }
    }

    public void setPhotoPaddingBottom(int photoPaddingBottom) {
        if (this.photoPaddingBottom != photoPaddingBottom) {
            redrawNeeded = true;
            this.photoPaddingBottom = photoPaddingBottom;
        }
    }

    public void setOverlayPaddingLeft(int overlayPaddingLeft) {
        if (this.overlayPaddingLeft != overlayPaddingLeft) {
            redrawNeeded = true;
            this.overlayPaddingLeft = overlayPaddingLeft;
        }
    }

    public void setOverlayPaddingTop(int overlayPaddingTop) {
        if (this.overlayPaddingTop != overlayPaddingTop) {
            redrawNeeded = true;
            this.overlayPaddingTop = overlayPaddingTop;
        }
    }

    public void setOverlayPaddingRight(int overlayPaddingRight) {
        if (this.overlayPaddingRight != overlayPaddingRight) {
            redrawNeeded = true;
            this.overlayPaddingRight = overlayPaddingRight;
        }
    }

    public void setOverlayPaddingBottom(int overlayPaddingBottom) {
        if (this.overlayPaddingBottom != overlayPaddingBottom) {
            redrawNeeded = true;
        }
        this.overlayPaddingBottom = overlayPaddingBottom;
    }

    /**
     * Sets all four sides through the per-side setters, so each side flags a repaint only if its
     * value changes.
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

    /**
     * A new id rebuilds the overlay for the current size; while width or height is still 0 the
     * overlay stays empty until onSizeChanged.
     */
    public void setOverlayResource(int resId) {
        if (overlayResId != resId) {
            redrawNeeded = true;
            overlayResId = resId;
            updateOverlay(getWidth(), getHeight());
        }
    }

    /**
     * Zero size or an id below 1 leaves no overlay. A visible overlay uses the shared Drawable,
     * scaled at draw time; a hidden one needs a bitmap of exactly width by height from the static
     * cache.
     */
    private void updateOverlay(int width, int height) {
        if (width == 0 || height == 0 || overlayResId < 1) {
            overlayBitmap = null;
            overlayDrawable = null;
            return;
        }

        Resources r = getResources();
        if (overlayVisible) {
            overlayDrawable = getCachedDrawable(overlayResId);
            overlayBitmap = null;
        } else {
            overlayBitmap = getOverlayBitmap(r, overlayResId, width, height);
            overlayDrawable = null;
        }
    }

    /**
     * Lets subclasses force or cancel the next repaint of the off-screen bitmap without
     * invalidating.
     */
    protected void setShouldRedraw(boolean redraw) {
        redrawNeeded = redraw;
    }


    public void setDrawCustom(boolean drawCustom) {
        if (drawCustom != this.drawCustom) {
            this.drawCustom = drawCustom;
            markDirty();
        }
    }

    /**
     * Lazily created and shared by every instance; DST_OUT erases destination pixels where the
     * drawn bitmap is opaque.
     */
    static private Paint framePaint;

    public static Paint getFramePaint() {
        if (framePaint == null) {
            framePaint = new Paint();
            framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return framePaint;
    }

    static private Paint photoPaint;

    /**
     * Bitmap filtering smooths the photo when it is scaled into the destination rectangle.
     */
    public static Paint getPhotoPaint() {
        if (photoPaint == null) {
            photoPaint = new Paint();
            photoPaint.setFilterBitmap(true);
        }
        return photoPaint;
    }

    /**
     * Static cache keyed by resource id, then width, then height; soft references let rendered
     * overlays be reclaimed.
     */
    private final static SparseArray<SparseArray<SparseArray<SoftReference<Bitmap>>>> bitmapCache
            = new SparseArray<SparseArray<SparseArray<SoftReference<Bitmap>>>>();

    /**
     * Walks the three cache levels. A missing entry, a cleared reference or a recycled bitmap
     * triggers decodeNinePatch, and the result is stored, creating any missing level. For id R at
     * 120x80 the bitmap sits at bitmapCache[R][120][80]. A failed decode returns null and caches
     * nothing.
     */
    private static Bitmap getOverlayBitmap(Resources r, int resId, int width, int height) {
        SparseArray<SparseArray<SoftReference<Bitmap>>> resIdCache = bitmapCache.get(resId);
        SparseArray<SoftReference<Bitmap>> widthCache = null;
        SoftReference<Bitmap> heightCache = null;
        Bitmap res = null;
        if (resIdCache != null) {
            widthCache = resIdCache.get(width);
            if (widthCache != null) {
                heightCache = widthCache.get(height);
                if (heightCache != null) {
                    res = heightCache.get();
                }
            }
        }

        if (res == null || res.isRecycled()) {
            res = decodeNinePatch(r, resId, width, height);
            if (res == null) {
                return null;
            }
            if (resIdCache == null) {
                resIdCache = new SparseArray<SparseArray<SoftReference<Bitmap>>>();
                bitmapCache.put(resId, resIdCache);
            }

            if (widthCache == null) {
                widthCache = new SparseArray<SoftReference<Bitmap>>();
                resIdCache.put(width, widthCache);
            }

            heightCache = new SoftReference<Bitmap>(res);
            widthCache.put(height, heightCache);
        }
        return res;
    }

    /**
     * Decodes the resource. A plain image without a nine-patch chunk comes back at its decoded
     * size, ignoring width and height. A nine-patch is stretched by NinePatchDrawable into a new
     * ARGB_8888 bitmap of exactly width by height.
     */
    public static Bitmap decodeNinePatch(Resources resources, int bitmapId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, bitmapId);

        if (bitmap == null) {
            return null;
        }

        byte[] chunk = bitmap.getNinePatchChunk();

        if (chunk == null || chunk.length == 0) {
            return bitmap;
        }

        NinePatchDrawable drawable = new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null);
        drawable.setBounds(0, 0, width, height);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
