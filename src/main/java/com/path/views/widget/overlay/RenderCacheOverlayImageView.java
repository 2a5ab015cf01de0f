/*
 * Loads a cached image file and renders it into a fixed-size bitmap with insets and an optional
 * icon overlay. loadFromFile checks the file, reads its dimensions and decodes it into one
 * reusable bitmap. It then draws that bitmap into a bitmap obtained from the ResultProvider,
 * scaled into the inset area with the icon on top. The reusable bitmap is state shared between
 * loads and pause, guarded by lock. Insets, icon padding and the icon itself come from styled
 * attributes.
 */
package com.path.views.widget.overlay;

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

import com.path.Styleables;
import com.path.base.c.DrawCanvas;
import com.path.base.util.BitmapCache;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.Logger;
import com.path.frida.BitmapResult;
import com.path.frida.ResultProvider;
import com.path.util.imagecache.ResourceBitmapLoader;

import java.io.File;

public class RenderCacheOverlayImageView extends ResourceBitmapLoader {

    private final Paint paint;
    private final Drawable iconDrawable;

    private final int insetTop;
    private final int insetBottom;
    private final int insetLeft;
    private final int insetRight;
    private final ImageView.ScaleType scaleType;
    private final Matrix imageMatrix;

    private final Rect contentRect = new Rect();
    private final Rect sourceRect = new Rect();
    private final Rect scaledRect = new Rect();
    private final RectF matrixRect = new RectF();

    private Context context;
    private Object lock = new Object();

    public RenderCacheOverlayImageView(Context context, int width, int height, ImageView.ScaleType scaleType, Matrix imageMatrix, AttributeSet attrs) {
        // The name passed up embeds the target size, e.g. rendercache-overlay-100x80.
        super(context, "rendercache-overlay-"+width+"x"+height, width, height, Bitmap.Config.ARGB_8888, 40, 15, 200);
        this.context = context;
        int iconResourceId = -1;
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;

        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.OverlayImageView);
            // Each per-side inset falls back to the shared inset when its own attribute is absent,
            // and each per-side padding falls back to the shared padding.
            iconResourceId = a.getResourceId(3, -1);

            int insetAll = a.getDimensionPixelSize(9, 0);
            int paddingAll = a.getDimensionPixelSize(4, 0);

            insetLeft = a.getDimensionPixelSize(11, insetAll);
            insetTop = a.getDimensionPixelSize(13,insetAll);
            insetRight = a.getDimensionPixelSize(12,insetAll);
            insetBottom = a.getDimensionPixelSize(10,insetAll);

            paddingLeft = a.getDimensionPixelSize(6, paddingAll);
            paddingTop = a.getDimensionPixelSize(8, paddingAll);
            paddingRight = a.getDimensionPixelSize(7,paddingAll);
            paddingBottom = a.getDimensionPixelSize(5,paddingAll);
            a.recycle();
        } else {
            // Without attributes all insets and padding are zero and no icon is drawn.
            insetLeft = insetRight = insetTop = insetBottom = 0;
            paddingLeft = paddingRight = paddingTop = paddingBottom = 0;
        }
        // Padding only positions the icon, which fills the view size minus padding; 100x80 with 10
        // px padding gives bounds 10,10 to 90,70.
        if(iconResourceId > 0) {
            Rect bounds = new Rect(paddingLeft, paddingTop, width-paddingRight, height-paddingBottom);
            iconDrawable = context.getResources().getDrawable(iconResourceId);
            iconDrawable.setBounds(bounds);
        } else {
            iconDrawable = null;
        }

        paint = new Paint();
        // Filtering smooths the bitmap when drawScaledBitmap scales it.
        paint.setFilterBitmap(true);
        this.scaleType = scaleType;
        this.imageMatrix = imageMatrix;
    }

    /**
     * Decode target kept across loads; it is guarded by lock and dropped by pause.
     */
    private Bitmap reuseBitmap = null;

    @Override
    protected BitmapResult loadFromFile(File localFile, ResultProvider<BitmapResult> result) {
        // A missing or unreadable file yields null before the lock is taken.
        if(!localFile.exists() || !localFile.canRead()) {
            return null;
        }
        synchronized (lock) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
            // Unreadable dimensions mean a broken file, which is deleted so later loads do not hit
            // it again; a failed delete is ignored.
            if (options.outHeight < 1 || options.outWidth < 1) {
                ErrorReporting.report("could not get dimensions from bitmap.");
                // delete broken file!
                try { localFile.delete(); } catch (Throwable t) {}
                return null;
            }

            // The reusable bitmap is reallocated whenever the incoming size differs, so it matches
            // the file about to be decoded.
            if (reuseBitmap == null) {
                reuseBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
            } else {
                if (reuseBitmap.getWidth() != options.outWidth || reuseBitmap.getHeight() != options.outHeight) {
                    Logger.error("FIXME FIXME FIXME cannot reuse bitmap in OverlayRoundedCornersImageView because samples arrive in different dimensions. this is not good.");
                    reuseBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                }
            }

            options.inJustDecodeBounds = false;
            // Decodes at full size and native density, matching the bitmap just sized for it.
            options.inSampleSize = 1;
            options.inScaled = false;
            Bitmap bitmap = decodeReusingBitmap(localFile, options);
            if(bitmap == null) {
                Logger.error("could not load bitmap for post processing");
                return null;
            }

            // The provider's bitmap is the output; the decoded bitmap is only a source and stays
            // in reuseBitmap.
            BitmapResult processedBitmap = result.obtain();
            DrawCanvas processingCanvas = new DrawCanvas(processedBitmap.getBitmap());
            drawScaledBitmap(processingCanvas, bitmap);
            // The icon is drawn after the image so it sits on top.
            drawIcon(processingCanvas);

            return processedBitmap;
        }
    }

    @Override
    protected void clearMemoryCache() {
        BitmapCache.getInstance().clearCache();
    }

    // decodes into the reused bitmap; falls back to the freshly decoded one if reuse failed
    private Bitmap decodeReusingBitmap(File localFile, BitmapFactory.Options options) {
        // Decoding into the existing bitmap avoids a new allocation on each load.
        options.inBitmap = reuseBitmap;
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
        // If decoding produced a different bitmap, that one becomes the reuse target; if decoding
        // failed it is null, the caller returns null, and the next load allocates again.
        if (bitmap != reuseBitmap) {
            Logger.error("could not load bitmap into reused, this is BAD");
            reuseBitmap = bitmap;
        }
        return reuseBitmap;
    }

    @Override
    public void pause() {
        synchronized (lock) {
            if (reuseBitmap != null) {
                // Dropping the reference releases the bitmap while paused; the next load allocates
                // a new one.
                reuseBitmap = null;
            }
        }
        super.pause();
    }

    protected void drawScaledBitmap(DrawCanvas canvas, Bitmap bitmap) {
        // Every pixel is cleared to transparent first, so areas outside the drawn image end up
        // empty.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int left = insetLeft;
        int top = insetTop;
        int right = width -insetRight;
        int bottom = height -insetBottom;

        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            contentRect.set(left, top, right, bottom);
            sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

            // Picks the axis with the smaller ratio and scales source over content along it.
            // Example: a 200x100 source into a 100x100 content area gives ratios of 2 and 1,
            // so scale = 100/100 = 1.
            float scale = Math.min(sourceRect.width() / (float) contentRect.width(), sourceRect.height() / (float) contentRect.height());

            scaledRect.set(
                (int)(contentRect.left*scale) , (int)(contentRect.top*scale),
                (int)(contentRect.right*scale), (int)(contentRect.bottom*scale));

            // Continuing the example with zero insets: scaledRect is 0,0 to 100,100, dx = (200 -
            // 100) / 2 = 50 and dy = 0, so the source is inset to 50,0 to 150,100, the centred
            // square drawn into the content area.
            int dx = (sourceRect.width() - scaledRect.width())/2;
            int dy = (sourceRect.height() - scaledRect.height())/2;

            sourceRect.inset(Math.abs(dx), Math.abs(dy));
            canvas.drawBitmap(bitmap, sourceRect, contentRect, paint);
        } else if (scaleType == ImageView.ScaleType.MATRIX && imageMatrix != null) {
            // The bitmap's bounds are mapped through the image matrix and then shifted by the top
            // and left insets, so the matrix works relative to the inset area.
            matrixRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(matrixRect);
            matrixRect.offset(left, top);
            // A null source rectangle draws the whole bitmap into the mapped rectangle.
            canvas.drawBitmap(bitmap, null, matrixRect, paint);
        } else {
            // Any other scale type, or MATRIX without a matrix, stretches the bitmap to fill the
            // inset area.
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }

    protected void drawIcon(Canvas canvas) {
        if(iconDrawable != null) {
            iconDrawable.draw(canvas);
        }
    }
    public int getInsetLeft() {
        return insetLeft;
    }

    public int getInsetTop() {
        return insetTop;
    }

    public int getInsetRight() {
        return insetRight;
    }

    public int getInsetBottom() {
        return insetBottom;
    }

}
