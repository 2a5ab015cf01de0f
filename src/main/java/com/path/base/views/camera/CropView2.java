/*
 * Shows a bitmap behind a fixed crop frame that the user pans with one finger and zooms by pinch
 * or double tap, and maps the frame back to a rectangle in bitmap pixels. setBitmap and onLayout
 * both go through initDrawing to updateCropRect, which sizes a square or rectangular frame to the
 * view, derives the zoom bounds and applies any pending State. Each invalidate bumps revision and
 * drops the overlay. When zoom is above 2, a CropRequestRunnable with the current revision is
 * posted after 400 ms, and onCroppedBitmapReady shows a returned bitmap over the frame only if its
 * revision still matches. getState and State let a crop survive relayout and be restored later.
 */
package com.path.base.views.camera;

import java.io.Serializable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.path.base.util.CropImageController;
import com.path.base.views.background.HoleDrawable;
import java.io.Serializable;

public class CropView2 extends View
    implements android.view.GestureDetector.OnDoubleTapListener
{

    /**
     * Per instance, so each view keeps the bounds that updateCropRect recomputes.
     */
    private float maxZoom = 100F;
    /**
     * Lowest zoom at which the drawable still covers the whole frame; updateCropRect recomputes
     * it.
     */
    private float minZoom = 1.0F;
    /**
     * Bitmap pixels per drawable unit: bitmap height divided by the drawable's intrinsic height.
     * With a bitmap 2000 pixels tall and an intrinsic height of 1000, it is 2.
     */
    float sourceScale;
    CropImageController controller;
    private BitmapDrawable drawable;
    private BitmapDrawable overlayDrawable;
    private Bitmap bitmap;
    /**
     * Screen position of the drawable's top-left corner; onDraw translates by these values before
     * scaling by zoom.
     */
    private float offsetX;
    private float offsetY;
    private int lastWidth;
    private int lastHeight;
    private float lastTouchX;
    private float lastTouchY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    RectF cropRect;
    private Paint borderPaint;
    private CropView2.State pendingState;
    /**
     * Changes on every invalidate and cycles through 0..99; a cropped result is accepted only if
     * it was tagged with the current value.
     */
    int revision;
    /**
     * Pointer that drives panning; -1 means no finger is down.
     */
    private int pointerId;
    Handler handler;
    private float zoom;
    private CropView2.CropType cropType;
    int lastScheduled;
    /**
     * Guards overlayDrawable, which onCroppedBitmapReady sets while invalidate clears it and
     * onDraw reads it.
     */
    private final Object bitmapLock;
    private HoleDrawable dimOverlay;

    public CropView2(Context context)
    {
        this(context, null, 0);
    }

    public CropView2(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public CropView2(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        overlayDrawable = null;
        revision = 0;
        pointerId = -1;
        handler = new Handler();
        zoom = 1.0F;
        cropType = CropView2.CropType.SQUARE;
        lastScheduled = 0;
        bitmapLock = new Object();
        dimOverlay = new HoleDrawable();
        dimOverlay.setColor(0x66ffffff);
    }

    public void setController(CropImageController cropimagecontroller)
    {
        controller = cropimagecontroller;
    }

    /**
     * state may be null. A non-null state sets cropType before initDrawing, so the frame shape
     * matches the stored crop when it is restored.
     */
    public void setBitmap(Bitmap bitmap1, CropView2.State state)
    {
        bitmap = bitmap1;
        pendingState = state;
        if (state != null)
        {
            cropType = state.cropType;
        }
        initDrawing();
    }

    public void onCroppedBitmapReady(Bitmap bitmap1, int i)
    {
        synchronized (bitmapLock)
        {
            // Results for an older revision are dropped
            if (i == revision)
            {
                overlayDrawable = new BitmapDrawable(getResources(), bitmap1);
                // Placed at the frame's screen bounds as they were when the result arrived; the
                // redraw is posted to the view's handler.
                overlayDrawable.setBounds((int)cropRect.left, (int)cropRect.top, (int)cropRect.right, (int)cropRect.bottom);
                handler.post(new RedrawRunnable(this));
            }
        }
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        // When the size changes after a frame already exists and no state is pending, the current
        // crop is captured so updateCropRect can show the same bitmap region in the resized frame.
        if (cropRect != null && pendingState == null && (lastWidth != getWidth() || lastHeight != getHeight()))
        {
            pendingState = getState();
        }
        initDrawing();
        lastWidth = getWidth();
        lastHeight = getHeight();
    }

    public RectF getCropRect()
    {
        return cropRect;
    }

    public Rect getCropArea()
    {
        Rect rect;
        if (cropRect == null)
        {
            rect = null;
        } else
        {
            rect = new Rect();
            // Screen position to bitmap pixels: subtract the offset, divide by zoom to get
            // drawable units, then multiply by sourceScale. For example, left 54, offsetX 14, zoom
            // 2 and sourceScale 1.5 give 30.
            rect.left = Math.round(((cropRect.left - offsetX) / zoom) * sourceScale);
            rect.top = Math.round(((cropRect.top - offsetY) / zoom) * sourceScale);
            rect.right = Math.round(rect.left + (sourceScale * cropRect.width()) / zoom);
            rect.bottom = Math.round(rect.top + (sourceScale * cropRect.height()) / zoom);
        }
        return rect;
    }

    private void initDrawing()
    {
        if (bitmap != null && getWidth() != 0 && getHeight() != 0)
        {
            // The drawable, detectors and paint are rebuilt only for a new bitmap; a relayout with
            // the same bitmap keeps them.
            if (drawable == null || drawable.getBitmap() != bitmap)
            {
                drawable = new BitmapDrawable(getResources(), bitmap);
                // Bounds at intrinsic size, because onDraw applies zoom through the canvas.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                scaleDetector = new ScaleGestureDetector(getContext(), new CropScaleListener(this));
                gestureDetector = new GestureDetector(getContext(), new android.view.GestureDetector.SimpleOnGestureListener());
                gestureDetector.setOnDoubleTapListener(this);
                borderPaint = new Paint();
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(android.graphics.Paint.Style.STROKE);
                borderPaint.setStrokeWidth(3F);
            }
            updateCropRect();
        }
    }

    private void updateCropRect()
    {
        if (bitmap != null && getWidth() != 0 && getHeight() != 0)
        {
            if (cropType == CropView2.CropType.RECT)
            {
                int j = getWidth();
                // For a 1080x1920 view: height 810 and width 1080 before the inset, top margin
                // 555, inset min(108, 81) = 81, giving a frame of (81, 636, 999, 1284), which is
                // 918 by 648.
                int i = (int)Math.round(j * 0.75D);
                int k = Math.min(i, getHeight());
                int l = Math.min(j, (int)Math.round(k * 1.33333D));
                i = (getWidth() - l) / 2;
                j = (getHeight() - k) / 2;
                float f1 = Math.min(l * 0.1F, k * 0.1F);
                cropRect = new RectF(i + f1, j + f1, getWidth() - i - f1, getHeight() - j - f1);
            } else
            {
                // The square is 90% of the shorter side, centred; a 1080x1920 view gives 972 with
                // left 54 and top 474.
                float f2 = Math.min(getWidth(), getHeight()) * 0.9F;
                float f = (getWidth() - f2) / 2.0F;
                float f3 = (getHeight() - f2) / 2.0F;
                cropRect = new RectF(f, f3, f + f2, f3 + f2);
            }
            // The larger ratio makes the drawable cover the frame on both axes; a 972 frame over a
            // 2000x1500 drawable gives max(0.486, 0.648) = 0.648, and the zoom cap is ten times
            // that.
            minZoom = Math.max(cropRect.width() / drawable.getIntrinsicWidth(), cropRect.height() / drawable.getIntrinsicHeight());
            maxZoom = minZoom * 10F;
            sourceScale = 1.0F * bitmap.getHeight() / drawable.getIntrinsicHeight();
            if (pendingState != null)
            {
                if (pendingState.isValid())
                {
                    // Picks the zoom at which the stored width in bitmap pixels fills the frame
                    // width; with sourceScale 1, a frame of 972 and width 486, zoom is 2. The
                    // bounds are widened to include it, and the offsets put the stored top-left at
                    // the frame's corner.
                    zoom = (sourceScale * cropRect.width()) / pendingState.width;
                    minZoom = Math.min(zoom, minZoom);
                    maxZoom = Math.max(zoom, maxZoom);
                    offsetX = cropRect.left - (zoom * pendingState.left) / sourceScale;
                    offsetY = cropRect.top - (zoom * pendingState.top) / sourceScale;
                }
                // Cleared even when invalid, so a stored state is applied at most once.
                pendingState = null;
            }
            dimOverlay.setHole(cropRect, false);
            invalidate();
            scheduleRevisionCheck();
        }
    }

    public void invalidateView()
    {
        super.invalidate();
    }

    public void invalidate()
    {
        // Every pan and zoom goes through here, so any crop that is still in flight for the old
        // revision will be dropped.
        nextRevision();
        // The lock is still null while the View constructor runs
        if (bitmapLock != null)
        {
            synchronized (bitmapLock)
            {
                if (overlayDrawable != null)
                {
                    overlayDrawable = null;
                }
            }
        }
        super.invalidate();
    }

    private void scheduleRevisionCheck()
    {
        // Only zoom above 2 asks for a cropped result. Each call posts its own delayed request,
        // and only a result for the latest revision gets shown.
        if (controller != null && zoom > 2.0F)
        {
            int i = revision;
            handler.postDelayed(new CropRequestRunnable(this, i), 400L);
        }
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // Until a bitmap and a non-zero size have set up the detectors, touches are not consumed.
        if (scaleDetector == null || gestureDetector == null)
        {
            return false;
        }
        scaleDetector.onTouchEvent(motionevent);
        gestureDetector.onTouchEvent(motionevent);
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
        {
            float f = motionevent.getX();
            float f1 = motionevent.getY();
            lastTouchX = f;
            lastTouchY = f1;
            pointerId = motionevent.getPointerId(0);
            break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pointerId = -1;
            // Lifting the finger bumps revision first, so the check that is then scheduled carries
            // the new revision.
            invalidate();
            scheduleRevisionCheck();
            break;

        case MotionEvent.ACTION_MOVE:
        {
            int j = motionevent.findPointerIndex(pointerId);
            float f = motionevent.getX(j);
            float f1 = motionevent.getY(j);
            // Panning pauses while a pinch is running, but the last touch point still updates so
            // the image doesn't jump when the pinch ends.
            if (!scaleDetector.isInProgress())
            {
                float f2 = f - lastTouchX;
                float f3 = f1 - lastTouchY;
                offsetX = offsetX + f2;
                offsetY = offsetY + f3;
                invalidate();
            }
            lastTouchX = f;
            lastTouchY = f1;
            break;
        }

        case MotionEvent.ACTION_POINTER_UP:
        {
            // The masked bits hold the index of the pointer going up. If it was the pointer
            // driving the pan, tracking switches to index 1 when index 0 lifted, and to index 0
            // otherwise.
            int i = (motionevent.getAction() & 0xff00) >> 8;
            if (motionevent.getPointerId(i) == pointerId)
            {
                int j = 0;
                if (i == 0)
                {
                    j = 1;
                }
                lastTouchX = motionevent.getX(j);
                lastTouchY = motionevent.getY(j);
                pointerId = motionevent.getPointerId(j);
            }
            break;
        }

        default:
            break;
        }
        return true;
    }

    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (cropRect != null)
        {
            // Limits are enforced at draw time, so pans and zooms past the bounds are pulled back
            // on the next frame and the fields keep the clamped values.
            clampState();
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(zoom, zoom);
            drawable.draw(canvas);
            canvas.restore();
            synchronized (bitmapLock)
            {
                if (overlayDrawable != null)
                {
                    // Drawn after restore, in screen coordinates, so it lies exactly over the
                    // frame.
                    overlayDrawable.draw(canvas);
                }
            }
            dimOverlay.draw(canvas);
            canvas.drawRect(cropRect, borderPaint);
        }
    }

    /**
     * Returns the upper bound when f is above it, the lower bound when f is below it, and f
     * otherwise.
     */
    private float clamp(float f, float f1, float f2)
    {
        float f3 = f2;
        if (!(f > f2))
        {
            if (f < f1)
            {
                f3 = f1;
            } else
            {
                f3 = f;
            }
        }
        return f3;
    }

    private void clampState()
    {
        zoom = clamp(zoom, minZoom, maxZoom);
        // The image's left edge can't move right of the frame's left edge, and its right edge
        // can't move left of the frame's right edge. With a frame from 54 to 1026, zoom 0.648 and
        // width 2000, offsetX stays in [-270, 54].
        offsetX = clamp(offsetX, cropRect.right - zoom * drawable.getIntrinsicWidth(), cropRect.left);
        offsetY = clamp(offsetY, cropRect.bottom - zoom * drawable.getIntrinsicHeight(), cropRect.top);
    }

    final void zoomAt(float f, float f1, float f2)
    {
        // Keeps the screen point (f, f1) fixed. Going from zoom 1 to 2 at x 500 with offset 0
        // gives f3 = -1 and offset -500, and drawable point 500 still lands at -500 + 1000 = 500.
        float newZoom = clamp(zoom * f2, minZoom, maxZoom);
        float f3 = 1.0F - newZoom / zoom;
        offsetX = offsetX + (f - offsetX) * f3;
        offsetY = offsetY + (f1 - offsetY) * f3;
        zoom = newZoom;
        invalidate();
    }

    public CropView2.State getState()
    {
        return new CropView2.State(zoom, getCropArea(), cropType);
    }

    public void setCropType(CropView2.CropType croptype)
    {
        cropType = croptype;
        updateCropRect();
    }

    public CropView2.CropType getCropType()
    {
        return cropType;
    }

    public boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        return false;
    }

    public boolean onDoubleTap(MotionEvent motionevent)
    {
        // Doubles the zoom around the tap point, within the zoom bounds.
        zoomAt(motionevent.getX(), motionevent.getY(), 2.0F);
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent motionevent)
    {
        return false;
    }

    private int nextRevision()
    {
        revision = (1 + revision) % 100;
        return revision;
    }

/**
 * SQUARE selects the centred square frame; RECT selects the wider inset frame built in
 * updateCropRect.
 */
public enum CropType
    implements Serializable
{

    SQUARE, RECT
}

/**
 * A crop in bitmap pixels together with its zoom and frame type; -1 in any position or size field
 * marks it as unset.
 */
public static class State
    implements Serializable
{

    public float zoom;
    public int left;
    public int top;
    public int width;
    public int height;
    public CropView2.CropType cropType;

    /**
     * Copies the position and size of rect, which getState fills from getCropArea.
     */
    public State(float f, Rect rect, CropView2.CropType croptype)
    {
        left = -1;
        top = -1;
        width = -1;
        height = -1;
        zoom = f;
        left = rect.left;
        top = rect.top;
        width = rect.width();
        height = rect.height();
        cropType = croptype;
    }

    /**
     * Leaves position and size at -1, so isValid is false. Only cropType takes effect, through
     * setBitmap, and updateCropRect discards the rest.
     */
    public State(float f, CropView2.CropType croptype)
    {
        left = -1;
        top = -1;
        width = -1;
        height = -1;
        zoom = f;
        cropType = croptype;
    }

    public boolean isValid()
    {
        boolean flag;
        // Zero counts as valid, since only -1 marks an unset field.
        if (left > -1 && top > -1 && width > -1 && height > -1)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
}
