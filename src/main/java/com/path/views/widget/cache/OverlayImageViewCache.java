/*
 * Loads a photo file, draws it padded and scaled into a fixed-size pooled bitmap, then draws an
 * optional overlay drawable on top, and caches the result. Each decode takes two passes: one reads
 * only the dimensions, the other decodes into a single shared scratch bitmap, which is reused
 * while consecutive files have the same size. The decode lock guards that scratch bitmap and the
 * shared rectangles used while drawing. Stopping the activity recycles the scratch bitmap under
 * the same lock. Padding and the overlay come from XML attributes, and each per-side value falls
 * back to a shared padding value.
 */
package com.path.views.widget.cache;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.base.App;
import com.path.base.graphics.DrawingCanvas;
import com.path.base.util.BitmapMemoryCache;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.frida.RefCountedBitmapDrawable;
import com.path.frida.RefCountedBitmapPool;
import com.path.util.bitmap.PathFixedSizeBitmapCache;

import java.io.File;

/**
 * The superclass receives a cache name built from the target size, for example
 * "rendercache-overlay-100x100", so each output size gets its own cache.
 */
public class OverlayImageViewCache extends PathFixedSizeBitmapCache {

    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;

    private final Drawable overlayDrawable;
    private final ImageView.ScaleType scaleType;
    private final Matrix matrix;
    private final Paint paint;

    private Object decodeLock = new Object();
    private Bitmap reusedBitmap;
    private Context context;

    public OverlayImageViewCache(Context context, int width, int height, ImageView.ScaleType scaleType, Matrix matrix, AttributeSet xmlAttributes) {
        super(context, "rendercache-overlay-" + width + "x" + height, width, height, Bitmap.Config.ARGB_8888, 40, 15, 200);
        this.context = context;

        int overlayId;
        int overlayPaddingLeft;
        int overlayPaddingTop;
        int overlayPaddingRight;
        int overlayPaddingBottom;

        // Each per-side attribute defaults to the shared one. For example, photoPadding=4 with
        // photoPaddingLeft=8 gives left 8 and 4 on the other three sides. Without attributes, all
        // padding is 0 and there is no overlay.
        if (xmlAttributes != null) {
            TypedArray a = context.obtainStyledAttributes(xmlAttributes, R.styleable.OverlayImageView);
            overlayId = a.getResourceId(R.styleable.OverlayImageView_overlay, -1);

            int tempPadding = a.getDimensionPixelSize(R.styleable.OverlayImageView_photoPadding, 0);

            paddingLeft = a.getDimensionPixelSize(R.styleable.OverlayImageView_photoPaddingLeft, tempPadding);
            paddingTop = a.getDimensionPixelSize(R.styleable.OverlayImageView_photoPaddingTop, tempPadding);
            paddingRight = a.getDimensionPixelSize(R.styleable.OverlayImageView_photoPaddingRight, tempPadding);
            paddingBottom = a.getDimensionPixelSize(R.styleable.OverlayImageView_photoPaddingBottom, tempPadding);

            tempPadding = a.getDimensionPixelSize(R.styleable.OverlayImageView_overlayPadding, 0);

            overlayPaddingLeft = a.getDimensionPixelSize(R.styleable.OverlayImageView_overlayPaddingLeft, tempPadding);
            overlayPaddingTop = a.getDimensionPixelSize(R.styleable.OverlayImageView_overlayPaddingTop, tempPadding);
            overlayPaddingRight = a.getDimensionPixelSize(R.styleable.OverlayImageView_overlayPaddingRight, tempPadding);
            overlayPaddingBottom = a.getDimensionPixelSize(R.styleable.OverlayImageView_overlayPaddingBottom, tempPadding);

            a.recycle();
        } else {
            paddingLeft = 0;
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;

            overlayId = -1;
            overlayPaddingLeft = 0;
            overlayPaddingTop = 0;
            overlayPaddingRight = 0;
            overlayPaddingBottom = 0;
        }

        // getResourceId returns the default of -1 when the overlay attribute is absent. The
        // overlay is fitted inside its own padding, so a 100x100 cache with overlay padding 5
        // gives bounds (5,5,95,95).
        if (overlayId > 0) {
            Rect bounds = new Rect(overlayPaddingLeft, overlayPaddingTop, width - overlayPaddingRight, height - overlayPaddingBottom);
            overlayDrawable = context.getResources().getDrawable(overlayId);
            overlayDrawable.setBounds(bounds);
        } else {
            overlayDrawable = null;
        }

        paint = new Paint();
        paint.setFilterBitmap(true);

        this.scaleType = scaleType;
        this.matrix = matrix;
    }

    /**
     * The cache key data must be a File; the cast throws otherwise.
     */
    @Override
    protected RefCountedBitmapDrawable createDrawable(Object data, RefCountedBitmapPool bitmapPool) {
        return loadBitmapDrawable((File) data, bitmapPool);
    }

    /**
     * Returns null when the file is missing or unreadable, when its dimensions can't be read (the
     * file is then deleted), or when decoding fails. Otherwise it returns a pooled drawable whose
     * bitmap has been cleared and then redrawn.
     */
    protected RefCountedBitmapDrawable loadBitmapDrawable(File file, RefCountedBitmapPool<RefCountedBitmapDrawable> bitmapPool) {
        if (!file.exists() || !file.canRead()) return null;

        synchronized (decodeLock) {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only outWidth and outHeight; it allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            if (opts.outHeight < 1 || opts.outWidth < 1) {
                ErrorReporting.report("could not get dimensions from bitmap.");
                try {
                    file.delete();
                } catch(Throwable t) {}

            } else {
                // the reused bitmap can only be reused while the dimensions match between requests.
                if (reusedBitmap == null) {
                    reusedBitmap = Bitmap.createBitmap(opts.outWidth, opts.outHeight, Bitmap.Config.ARGB_8888);
                } else if (reusedBitmap.getWidth() != opts.outWidth ||
                        reusedBitmap.getHeight() != opts.outHeight) {
                    Ln.e("FIXME FIXME FIXME cannot reuse bitmap in OverlayRoundedCornersImageView because samples arrive in different dimensions. this is not good.");
                    reusedBitmap.recycle();
                    reusedBitmap = Bitmap.createBitmap(opts.outWidth, opts.outHeight, Bitmap.Config.ARGB_8888);
                }

                // The second pass decodes at full resolution with no density scaling, so the
                // bitmap matches the dimensions just read and can go into the scratch bitmap.
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                opts.inScaled = false;
                Bitmap bitmap = decodeBitmap(file, opts);
                if (bitmap == null) {
                    Ln.e("could not load bitmap for post processing");
                } else {
                    // The pooled bitmap is the output that gets cached; the scratch bitmap is only
                    // a source for drawing, which is why it can be overwritten by the next decode.
                    RefCountedBitmapDrawable response = bitmapPool.acquire();
                    DrawingCanvas decodeCanvas = new DrawingCanvas(response.getBitmap());
                    drawBitmapOnCanvas(decodeCanvas, bitmap);
                    drawOverlay(decodeCanvas);
                    return response;
                }
            }
        }
        return null;
    }

    /**
     * Responds to memory pressure by clearing the app-wide bitmap memory cache rather than this
     * cache.
     */
    @Override
    protected void freeMemory() {
        App.get(BitmapMemoryCache.class).clearCache();
    }

    /**
     * Must be called while holding decodeLock, because it reads and replaces reusedBitmap. Setting
     * inBitmap asks the decoder to write into the existing scratch bitmap, and inMutable is
     * required for that reuse.
     */
    private Bitmap decodeBitmap(File file, BitmapFactory.Options opts) {
        // as long as we can reuse our bitmap across requests, we'll basically only have one bitmap in memory at any given point.

        opts.inBitmap = reusedBitmap;
        opts.inMutable = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        // When the decoder returns a different bitmap, that bitmap replaces the old scratch one
        // for later requests.
        if (bitmap != reusedBitmap) {
            Ln.e("could not load bitmap into reused, this is BAD");
            // if we can't reuse, dealloc the old bad one.
            reusedBitmap.recycle();
            // make the new thing reused for future
            reusedBitmap = bitmap;
        }
        return reusedBitmap;
    }

    /**
     * The recycle happens under decodeLock so it never runs in the middle of a decode. The next
     * load then allocates a fresh scratch bitmap.
     */
    @Override
    public void onActivityStopped() {
        synchronized (decodeLock) {
            if (reusedBitmap != null) {
                reusedBitmap.recycle();
                reusedBitmap = null;
            }
        }
        super.onActivityStopped();
    }

    /**
     * Uses the shared rectangle fields, so calls must not overlap; loadBitmapDrawable calls it
     * while holding decodeLock. CENTER_CROP crops the source to the target's aspect ratio, MATRIX
     * maps the whole bitmap through the matrix, and any other scale type fills the padded
     * rectangle.
     */
    protected void drawBitmapOnCanvas(DrawingCanvas canvas, Bitmap bitmap) {
        // The pooled bitmap can still hold an earlier image, so it is cleared to transparent
        // first; this also leaves the padding transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        final int left = paddingLeft;
        final int top = paddingTop;
        final int right = width - paddingRight;
        final int bottom = height - paddingBottom;


        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            photoRect.set(left, top, right, bottom);

            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float scale;
            // Picks the smaller ratio. Example: a 400x300 bitmap into a 100x100 rect gives ratios
            // 4 and 3, so scale = 300/100 = 3. That makes scaledRect 300x300 and deltaX 50, so the
            // source becomes (50,0,350,300).
            if ((float) bitmapRect.width() / photoRect.width() < (float) bitmapRect.height() / photoRect.height()) {
                scale = (float) bitmapRect.width() / photoRect.width();
            } else {
                scale = (float) bitmapRect.height() / photoRect.height();
            }

            scaledRect.set((int) (photoRect.left * scale), (int) (photoRect.top * scale),
                    (int) (photoRect.right * scale), (int) (photoRect.bottom * scale));
            int deltaX = (bitmapRect.width() - scaledRect.width()) / 2;
            int deltaY = (bitmapRect.height() - scaledRect.height()) / 2;

            // The crop is trimmed equally on both sides; only one of deltaX or deltaY is normally
            // nonzero.
            bitmapRect.inset(Math.abs(deltaX), Math.abs(deltaY));

            canvas.drawBitmap(bitmap, bitmapRect, photoRect, paint);
        } else if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
            matrixRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(matrixRect);
            matrixRect.offset(left, top);

            canvas.drawBitmap(bitmap, null, matrixRect, paint);
        } else {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }

    /**
     * Drawn after the photo so the overlay sits on top, inside the bounds fixed in the
     * constructor.
     */
    protected void drawOverlay(Canvas canvas) {
        if (overlayDrawable != null) {
            overlayDrawable.draw(canvas);
        }
    }

    /**
     * Returns the photo padding after the per-side fallback to photoPadding has been applied.
     */
    public int getPhotoPaddingLeft() {
        return paddingLeft;
    }

    public int getPhotoPaddingTop() {
        return paddingTop;
    }

    public int getPhotoPaddingRight() {
        return paddingRight;
    }

    public int getPhotoPaddingBottom() {
        return paddingBottom;
    }


    /**
     * Scratch rectangles reused by every draw to avoid allocating new ones each time.
     */
    private final Rect photoRect = new Rect();
    private final Rect bitmapRect = new Rect();
    private final Rect scaledRect = new Rect();
    private final RectF matrixRect = new RectF();
}
