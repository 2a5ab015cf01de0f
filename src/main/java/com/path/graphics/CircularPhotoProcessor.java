/*
 * Turns a downloaded photo into a fixed-size bitmap cut to an oval mask. The size comes from two
 * dimension resources, and the cache name carries the app version. transform scales the photo to
 * the target width, draws it, and then applies a mask that getMask builds lazily and keeps only
 * softly.
 */
package com.path.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.path.MyApplication;
import com.path.common.util.VersionUtil;
import com.path.views.CircularImage;
import com.path.views.MaskedImage;

import java.lang.ref.SoftReference;

import roboguice.util.Ln;

public class CircularPhotoProcessor extends HttpImageViewProcessor {
    private final String cacheKey;
    private final int width;
    private final int height;
    /**
     * Held softly so the mask can be reclaimed under memory pressure; getMask rebuilds it when the
     * reference is empty or cleared.
     */
    private SoftReference<Bitmap> maskRef;

    public CircularPhotoProcessor(int widthResId, int heightResId, String cacheKey) {
        Context context = MyApplication.getInstance().getApplicationContext();
        Resources res = context.getResources();
        width = res.getDimensionPixelSize(widthResId);
        height = res.getDimensionPixelSize(heightResId);
        // Adds the app version name, so each app version gets its own cache name.
        this.cacheKey = cacheKey + VersionUtil.getVersionNameFromManifest(context);
    }

    private Bitmap getMask() {
        Bitmap mask = null;
        if (maskRef != null) {
            mask = maskRef.get();
        }

        if (mask == null) {
            mask = CircularImage.createOvalBitmap(width, height);
            this.maskRef = new SoftReference<Bitmap>(mask);
        }
        return mask;
    }

    @Override
    public void destroy() {
        super.destroy();
        maskRef = null;
    }

    @Override
    protected Bitmap transform(String photoId, Bitmap originalImage) {
        Bitmap processedBitmap;
        try {
            // Scale comes from width alone; e.g. target 100 wide and a 400x300 photo gives 0.25,
            // drawing 100x75. Any part of the target height left uncovered stays transparent.
            float scale = (float) width / originalImage.getWidth();
            processedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(processedBitmap);
            Matrix sizer = new Matrix();
            sizer.setScale(scale, scale);
            Paint paint = new Paint();
            canvas.drawBitmap(originalImage, sizer, paint);

            // The mask is applied after the photo is drawn, so it cuts the finished scaled image.
            MaskedImage.drawMaskedBitmap(canvas, getMask(), paint);
        } catch (Throwable e) {
            processedBitmap = null;
            Ln.e(e, "Unable to process photo %s", photoId);
        }
        return processedBitmap;
    }

    @Override
    protected String getCacheName() {
        return cacheKey;
    }
}
