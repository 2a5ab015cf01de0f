/*
 * Loads place photos for a map view and turns each one into a round marker icon: the photo is cut
 * to a circle, with a fill behind it and a white ring around it. A loaded icon is used only while
 * the view still holds places for the photo's url. It is then handed to a MarkerRefreshCallback,
 * which swaps the markers once the map is ready.
 */
package com.path.base.activities.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.path.R;
import com.path.base.App;
import com.path.base.c.BitmapCache;
import com.path.base.pools.ImageTag;
import com.path.base.util.BaseViewUtils;

class MarkerIconCache extends BitmapCache<MapViewSupported> {
    private final String cacheKey;

    private Paint strokePaint;
    private Paint fillPaint;

    public MarkerIconCache() {
        cacheKey = "MAPMARKERS_8.0.0";
    }

    protected boolean isReady(MapViewSupported target, ImageTag tag){
        return target.hasPlace(tag.url);
    }

    @Override
    protected Bitmap processBitmap(String url, Bitmap fullMarkerPhoto) {
        // The circle is centred in the bitmap, with a radius equal to the shorter half side. For
        // example, a 120x80 photo gives centre (60,40) and radius 40, so the left and right ends
        // are cut off.
        final int halfWidth = fullMarkerPhoto.getWidth() / 2;
        final int halfHeight = fullMarkerPhoto.getHeight() / 2;

        final int iconRadius = Math.min(halfWidth, halfHeight);
        // A new ARGB_8888 bitmap of the same size keeps the area outside the circle transparent;
        // the input bitmap is only read.
        Bitmap iconPhoto = Bitmap.createBitmap(fullMarkerPhoto.getWidth(), fullMarkerPhoto.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas photoCanvas = new Canvas(iconPhoto);

        // The fill is drawn first and the photo is clipped to it, so the fill shows only through
        // the photo's transparent parts; a white 1dp ring is then drawn on top.
        photoCanvas.drawCircle(halfWidth, halfHeight, iconRadius, getFillPaint());
        Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP draws the photo only where the circle already has pixels, which is what clips
        // the photo to the circle.
        photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        photoCanvas.drawBitmap(fullMarkerPhoto, 0, 0, photoPaint);
        photoCanvas.drawCircle(halfWidth, halfHeight, iconRadius, getStrokePaint());

        return iconPhoto;
    }

    @Override
    protected void onRequestStart(MapViewSupported target, ImageTag tag) {
    }

    @Override
    protected void onBitmapLoaded(Bitmap bitmap, boolean fromCache, MapViewSupported target, ImageTag tag) {
        postMarkerUpdate(bitmap, fromCache, target, tag);
    }

    protected void postMarkerUpdate(Bitmap bitmap, boolean fromCache, MapViewSupported target, ImageTag tag){
        // A bitmap that arrives after the view has dropped this url is discarded; isRequestValid
        // applies the same check.
        if (!isReady(target, tag)) {
            return;
        }

        MapViewSupported.runWhenMapReady(
                new MarkerRefreshCallback(this, target, tag, bitmap));
    }

    @Override
    protected boolean isRequestValid(MapViewSupported target, ImageTag tag) {
        return isReady(target, tag);
    }

    @Override
    protected String getCacheKey() {
        return cacheKey;
    }

    private Paint getStrokePaint() {
        // Both paints are built on first use and reused for every icon.
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(BaseViewUtils.dpToPx(1f));
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        return strokePaint;
    }

    private Paint getFillPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(App.getInstance().getResources().getColor(R.color.path_blue));
        }
        return fillPaint;
    }
}
