/*
 * Turns each fetched photo into a circular thumbnail. processBitmap scales and centres the source
 * so it covers the target size, draws it onto a fresh ARGB_8888 bitmap, then applies a mask built
 * by CircularImage.createMask; any failure is logged and yields null. The mask is cached behind a
 * soft reference and rebuilt on demand. The cache folder name joins the caller's string with the
 * app version name.
 */
package com.path.base.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.path.base.App;
import com.path.base.views.CircularImage;
import com.path.base.views.MaskedImage;
import com.path.common.util.Ln;
import com.path.common.util.VersionUtil;

import java.lang.ref.SoftReference;

public class CircularPhotoProcessor extends HttpImageViewProcessor {
    private SoftReference<Bitmap> maskRef;
    private int width;
    private int height;
    private final String cacheKeyPrefix;

    public CircularPhotoProcessor(int widthResId, int heightResId, String cacheKeySuffix) {
        this(true, widthResId, heightResId, cacheKeySuffix);
    }

    /**
     * With resourceIds true, width and height are dimension resource ids converted to pixel sizes;
     * otherwise they are pixel sizes used as given.
     */
    public CircularPhotoProcessor(boolean resourceIds, int width, int height, String cacheKeySuffix) {
        Context context = App.getContext();
        Resources res = context.getResources();
        if (resourceIds) {
            this.width = res.getDimensionPixelSize(width);
            this.height = res.getDimensionPixelSize(height);
        }

        else {
            this.width = width;
            this.height = height;
        }
        this.cacheKeyPrefix = cacheKeySuffix + VersionUtil.getVersionNameFromManifest(context);
    }

    /**
     * The soft reference lets the mask be reclaimed under memory pressure; a missing reference or
     * a cleared mask is rebuilt at the current size.
     */
    private Bitmap getMask() {
        Bitmap mask = maskRef != null ? maskRef.get() : null;
        if (mask == null) {
            mask = CircularImage.createMask(width, height);
            maskRef = new SoftReference<>(mask);
        }
        return mask;
    }

    @Override
    protected Bitmap processBitmap(String filePath, Bitmap bitmap) {
        Bitmap result = null;
        try {
            final int originalWidth = bitmap.getWidth();
            final int originalHeight = bitmap.getHeight();
            final int largestDesiredDimension = Math.max(width, height);
            final int smallestOriginalDimension = Math.min(originalWidth, originalHeight);
            // Dividing the larger target side by the smaller source side makes the image cover the
            // whole target. For a 100x100 target and a 200x400 source the scale is 0.5, giving
            // 100x200; xTranslation is 0 and yTranslation is -50, so the middle of the photo is
            // kept.
            final float scaleFactor = (float) largestDesiredDimension / smallestOriginalDimension;
            final float xTranslation = (width - (originalWidth * scaleFactor)) / 2;
            final float yTranslation = (height - (originalHeight * scaleFactor)) / 2;
            Matrix transformation = new Matrix();
            transformation.setScale(scaleFactor, scaleFactor);
            transformation.postTranslate(xTranslation, yTranslation);

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, transformation, paint);
            MaskedImage.drawMask(canvas, getMask(), paint);

        } catch (Throwable e) {
            Ln.e(e, "Unable to process photo %s", filePath);
            result = null;
        }
        return result;
    }

    @Override
    protected String getCacheFolder() {
        return cacheKeyPrefix;
    }
}
