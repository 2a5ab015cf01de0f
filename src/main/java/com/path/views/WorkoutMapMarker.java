/*
 * Map marker ImageView that builds its look in an offscreen DrawCanvas and copies that bitmap to
 * the screen on each draw. The offscreen image is rebuilt only when needsRedraw is set, which
 * happens when an image setter runs, when the marker type changes or when a new canvas is created.
 * A PHOTO marker insets its drawable and clips it to a circle. Both marker types then get a shared
 * background bitmap composited beneath them. The circle mask and the background are static
 * soft-reference caches shared by every marker, sized by whichever instance creates them first.
 */
package com.path.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.R;
import com.path.Styleables;
import com.path.base.c.DrawCanvas;
import com.path.base.views.CircularImage;
import com.path.base.views.MaskedImageView;
import com.path.common.util.Logger;

import java.lang.ref.SoftReference;

public class WorkoutMapMarker extends ImageView {
    private final Paint paint = new Paint();
    private boolean needsRedraw;
    private final Drawable pressedDrawable;
    private final int outerPadding;
    private final int photoPadding;
    private SoftReference<DrawCanvas> cachedDrawingCanvas;
    /**
     * Static caches are sized from the first marker that builds them, so every marker drawing with
     * them is assumed to have the same size.
     */
    private static SoftReference<Bitmap> cachedMask;
    private static SoftReference<Bitmap> cachedBackground;
    private static final Xfermode dstOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private MarkerType markerType;

    public enum MarkerType {
        NORMAL,
        PHOTO
    }

    public WorkoutMapMarker(Context context) {
        this(context, null);
    }

    public WorkoutMapMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutMapMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = getResources();
        this.pressedDrawable = resources.getDrawable(R.drawable.workout_dot_pressed);
        this.outerPadding = resources.getDimensionPixelOffset(R.dimen.workout_cheer_outer_padding);
        this.photoPadding = resources.getDimensionPixelOffset(R.dimen.workout_cheer_photo_padding);

        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.com_path_views_WorkoutMapMarker);
        // Attribute index 0 holds the marker type ordinal and defaults to 0, which is NORMAL. A
        // value past the last constant throws ArrayIndexOutOfBoundsException.
        this.markerType = MarkerType.values()[a.getInt(0, 0)];
        a.recycle();
    }

    @Override
    public void setImageResource(int resId) {
        needsRedraw = true;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        needsRedraw = true;
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        needsRedraw = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        needsRedraw = true;
        super.setImageBitmap(bm);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Invalidates only on a real state change, since the pressed overlay is drawn straight
        // onto the screen canvas.
        if (isPressed() != pressed) {
            super.setPressed(pressed);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count is captured before the try block so it can be restored even when drawing
        // throws.
        int count = canvas.getSaveCount();
        try {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                DrawCanvas c = getDrawingCanvas();
                if (needsRedraw) {
                    c.drawColor(Color.TRANSPARENT);
                    switch (markerType) {
                        case PHOTO: {
                            // The photo is inset by photoPadding on every side, and the mask is
                            // drawn at the same offset. For a 100px marker with padding 8, the
                            // photo spans 8 to 92 and the mask is 84px square.
                            drawable.setBounds(photoPadding, photoPadding, getWidth() - photoPadding, getHeight() - photoPadding);
                            drawable.draw(c);
                            MaskedImageView.drawMaskedBitmap(c, getMask(), paint, photoPadding, photoPadding);
                        } break;

                        case NORMAL: {
                            drawable.setBounds(0, 0, getWidth(), getHeight());
                            drawable.draw(c);
                        } break;
                    }

                    paint.reset();
                    // DST_OVER paints the background only beneath pixels the marker left
                    // transparent, so the drawn image stays on top.
                    paint.setXfermode(dstOverXfermode);
                    c.drawBitmap(getBackgroundBitmap(), 0, 0, paint);
                    needsRedraw = false;
                }

                // The paint is reset so the DST_OVER mode does not carry into the copy onto the
                // screen canvas.
                paint.reset();
                canvas.drawBitmap(c.getBitmap(), 0, 0, paint);

                if (isPressed()) {
                    pressedDrawable.setBounds(outerPadding, outerPadding, getWidth() - outerPadding, getHeight() - outerPadding);
                    pressedDrawable.draw(canvas);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable also covers an OutOfMemoryError from creating a bitmap, so a
            // failed marker is logged instead of crashing the draw pass.
            Logger.error(t, "Unable to draw workout map cheer");
        }
        canvas.restoreToCount(count);
    }

    public void setMarkerType(MarkerType markerType) {
        if (this.markerType != markerType) {
            this.markerType = markerType;
            markDirty();
        }
    }

    private void markDirty() {
        needsRedraw = true;
        invalidate();
    }

    private DrawCanvas getDrawingCanvas() {
        if (cachedDrawingCanvas != null) {
            DrawCanvas c = cachedDrawingCanvas.get();
            // The soft reference may be cleared under memory pressure, and a recycled bitmap is
            // unusable; either case builds a new canvas.
            if (c != null && !c.getBitmap().isRecycled()) {
                return c;
            }
        }

        DrawCanvas drawingBitmap = DrawCanvas.create(getWidth(), getHeight());
        cachedDrawingCanvas = new SoftReference<DrawCanvas>(drawingBitmap);
        // A freshly created canvas is empty, so the marker must be redrawn into it.
        needsRedraw = true;
        return drawingBitmap;
    }

    private Bitmap getMask() {
        if (cachedMask != null) {
            Bitmap bitmap = cachedMask.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        // The mask is the marker size minus padding on both sides, matching the inset photo
        // bounds.
        Bitmap bitmap = CircularImage.createCircleBitmap(
                getWidth() - photoPadding * 2,
                getHeight() - photoPadding * 2);
        cachedMask = new SoftReference<Bitmap>(bitmap);
        return bitmap;
    }

    private Bitmap getBackgroundBitmap() {
        if (cachedBackground != null) {
            Bitmap bitmap = cachedBackground.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        // The background dot is drawn once at the full view size and reused from the static cache
        // afterwards.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable d = getResources().getDrawable(R.drawable.nike_gps_big_dot);
        d.setBounds(0, 0, c.getWidth(), c.getHeight());
        d.draw(c);

        cachedBackground = new SoftReference<Bitmap>(bitmap);

        return bitmap;
    }
}
