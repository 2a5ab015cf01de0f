/*
 * Adds an overlay, inset by overlay padding, on top of the image drawn by RoundedCornersImageView.
 * onDraw lets the superclass draw first, then paints the overlay straight onto the view canvas
 * whenever the inherited drawCustom flag is set. A visible overlay is a cached Drawable stretched
 * at draw time. A hidden one is a nine-patch pre-rendered at the view size and drawn with a
 * DST_OUT paint that erases its shape from what lies beneath. Rendered bitmaps go into this
 * class's own static soft-reference cache, keyed by resource id, width and height.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.path.Styleables;

import java.lang.ref.SoftReference;

public class OverlayRoundedCornersImageView extends RoundedCornersImageView {

    /**
     * Overlay resource id; values below 1 mean no overlay.
     */
    private int overlayResId;

    private final Rect overlayRect = new Rect();

    /**
     * updateOverlay keeps at most one of these non-null: the bitmap while hidden, the drawable
     * while visible.
     */
    private Bitmap overlayBitmap;
    private Drawable overlayDrawable;

    private boolean overlayVisible = true;

    private int overlayPaddingLeft, overlayPaddingTop, overlayPaddingRight, overlayPaddingBottom;

    /**
     * Both shorter constructors chain to the three-argument one, so attributes are parsed in one
     * place.
     */
    public OverlayRoundedCornersImageView(Context context) {
        this(context, null);
    }

    public OverlayRoundedCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayRoundedCornersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each side-specific overlay padding falls back to the shared default, which defaults to
        // 0; without attributes the overlay id is -1.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.OverlayImageView);
            overlayResId = ta.getResourceId(3, -1);

            int defaultPadding = ta.getDimensionPixelSize(4, 0);

            overlayPaddingLeft = ta.getDimensionPixelSize(6, defaultPadding);
            overlayPaddingTop = ta.getDimensionPixelSize(8, defaultPadding);
            overlayPaddingRight = ta.getDimensionPixelSize(7, defaultPadding);
            overlayPaddingBottom = ta.getDimensionPixelSize(5, defaultPadding);

            ta.recycle();
        } else {
            overlayResId = -1;
            overlayPaddingLeft = overlayPaddingTop = overlayPaddingRight = overlayPaddingBottom = 0;
        }
        // overlayResId already holds the value passed, so this call changes nothing; the overlay
        // is first built when onSizeChanged reports a size.
        setOverlayResource(overlayResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws the image first, so the overlay lands on top of it.
        super.onDraw(canvas);
        if (drawCustom) {
            drawOverlay(canvas);
        }
    }

    /**
     * Draws into the padded overlay rectangle directly on the view canvas, so a hidden overlay
     * drawn with DST_OUT erases pixels the superclass just drew. The drawable gets its bounds set
     * immediately before it is drawn.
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


    /**
     * Lazily created and shared by every instance; DST_OUT keeps the destination only where the
     * source is transparent.
     */
    static private Paint framePaint;

    public static Paint getFramePaint() {
        if (framePaint == null) {
            framePaint = new Paint();
            framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return framePaint;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateOverlay(w, h);
        redrawNeeded = true;
    }

    /**
     * Toggling switches between the drawable form and the bitmap form, so the overlay is rebuilt
     * before markDirty requests a repaint.
     */
    public void setOverlayVisibility(boolean visible) {
        if (overlayVisible != visible) {
            overlayVisible = visible;
            updateOverlay(getWidth(), getHeight());
            markDirty();
        }
    }

    /**
     * While width or height is still 0, updateOverlay leaves the overlay empty until
     * onSizeChanged.
     */
    public void setOverlayResource(int resId) {
        if (overlayResId != resId) {
            redrawNeeded = true;
            overlayResId = resId;
            updateOverlay(getWidth(), getHeight());
        }
    }

    /**
     * Zero size or an id below 1 clears the overlay. Otherwise a visible overlay takes the
     * drawable from getCachedDrawable, and a hidden one a bitmap of exactly width by height.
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

    /**
     * Padding setters flag a repaint but do not invalidate; the change appears on the next
     * scheduled draw.
     */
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

    public void setOverlayPadding(int padding) {
        setOverlayPaddingLeft(padding);
        setOverlayPaddingTop(padding);
        setOverlayPaddingRight(padding);
        setOverlayPaddingBottom(padding);
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(resId > 0 ? getCachedDrawable(resId) : null);
    }

    /**
     * Looks up resource id, then width, then height. A missing, cleared or recycled entry is
     * re-rendered by decodeNinePatch and stored, creating any missing level; a failed decode
     * returns null and caches nothing.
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
     * A resource without a nine-patch chunk is returned at its decoded size; a nine-patch is
     * stretched into a new ARGB_8888 bitmap of exactly width by height.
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

    /**
     * Static and shared by every instance; soft references let rendered overlays be reclaimed
     * under memory pressure.
     */
    private final static SparseArray<SparseArray<SparseArray<SoftReference<Bitmap>>>> bitmapCache
            = new SparseArray<SparseArray<SparseArray<SoftReference<Bitmap>>>>();

}
