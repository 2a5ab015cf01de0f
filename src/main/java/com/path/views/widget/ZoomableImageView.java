/*
 * Displays a drawable through a single Matrix that one-finger drags pan, pinches zoom and double
 * taps reset. The touch listener set in init first feeds every event to a scale detector and a tap
 * detector. It then uses the shared mode field to decide whether a move pans; ScaleListener
 * switches mode to ZOOM so a pinch does not also pan. After a pan, zoom or double-tap reset,
 * updateMatrixTranslation clamps the translation using contentWidth and contentHeight, which
 * fitAndCenterImage sets, times currentScale. onMeasure records the view size and refits the image
 * while the scale is 1, so sizes are known before gestures arrive.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import roboguice.util.Ln;

public class ZoomableImageView extends ImageView {

    /**
     * Movement limit in pixels per axis between down and up below which a touch counts as a click;
     * a drift of 2 on both axes clicks, a drift of 3 on either does not.
     */
    private static final int CLICK = 3;
    /**
     * Scratch array reused by updateMatrixTranslation to read the nine matrix entries without
     * allocating on every move.
     */
    private float[] matrixValues;
    /**
     * Last nonzero measured size, which onMeasure compares against to detect a change of view
     * size.
     */
    private int prevHeight;
    private int prevWidth;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ZoomableImageView.ScaleListener(this));
        tapDetector = new GestureDetector(context, new ZoomableImageView.TapListener(this));
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        // MATRIX scale type makes the ImageView draw with imageMatrix as given instead of applying
        // its own fitting.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see the event before the switch, so onScaleBegin can set ZOOM
                // before the MOVE case checks for PAN.
                scaleDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
                PointF currentTouch = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mode = ZoomableImageView.ImageMode.PAN;
                        lastTouch.set(currentTouch);
                        // startTouch keeps the down position for the click test on up, while
                        // lastTouch advances with each move.
                        startTouch.set(lastTouch);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == ZoomableImageView.ImageMode.PAN) {
                            // Pans by the change since the previous event, not since the down;
                            // calculateScrollOffset zeroes an axis whose scaled content fits the
                            // view, and updateMatrixTranslation then pulls the result back into
                            // range.
                            float dx = currentTouch.x - lastTouch.x;
                            float dy = currentTouch.y - lastTouch.y;
                            float fixTransX = calculateScrollOffset(dx, viewWidth, contentWidth * currentScale);
                            float fixTransY = calculateScrollOffset(dy, viewHeight, contentHeight * currentScale);
                            imageMatrix.postTranslate(fixTransX, fixTransY);
                            updateMatrixTranslation();
                            lastTouch.set(currentTouch.x, currentTouch.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mode = ZoomableImageView.ImageMode.NONE;
                        int xDiff = (int) Math.abs(currentTouch.x - startTouch.x);
                        int yDiff = (int) Math.abs(currentTouch.y - startTouch.y);
                        if (xDiff < CLICK && yDiff < CLICK) {
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one finger of a pinch stops panning until the next down, so the
                        // remaining finger does not pan from a stale lastTouch.
                        mode = ZoomableImageView.ImageMode.NONE;
                        break;
                }

                // The matrix is reapplied and the view redrawn on every event, and the event is
                // always consumed by returning true.
                setImageMatrix(imageMatrix);
                invalidate();
                return true;
            }
        });
    }

    public void setEventListener(ZoomableImageViewEventListener eventListener) {

        this.eventListener = eventListener;
    }

    /**
     * Reads the current translation and posts the shift from calculateTranslationOffset on each
     * axis, bringing the translation back inside the allowed range.
     */
    void updateMatrixTranslation() {
        imageMatrix.getValues(matrixValues);
        float translationX = matrixValues[Matrix.MTRANS_X];
        float translationY = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = calculateTranslationOffset(translationX, viewWidth, contentWidth * currentScale);
        float fixTransY = calculateTranslationOffset(translationY, viewHeight, contentHeight * currentScale);
        if (fixTransX != 0 || fixTransY != 0) {
            imageMatrix.postTranslate(fixTransX, fixTransY);
        }
        setImageMatrix(imageMatrix);
    }

    // Returns the shift needed to keep the content inside the allowed translation range.
    float calculateTranslationOffset(float trans, float viewSide, float contentSize) {
        // With a view of 100 and content of 60 the allowed range is 20 to 40, so a translation of
        // 10 yields +10 and 50 yields -10; with content of 150 the range is -50 to 0, so the
        // content always covers the view.
        float minTrans, maxTrans, retval = 0;

        if (contentSize <= viewSide) {
            minTrans = (viewSide - contentSize) / 2;
            maxTrans = viewSide - contentSize;
        } else {
            minTrans = viewSide - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            Ln.e("calculateTranslationOffset  -trans + minTrans: " + (-trans + minTrans));
            retval = -trans + minTrans;
        } else if (trans > maxTrans) {
            Ln.e("calculateTranslationOffset  -trans + minTrans: " + (-trans + maxTrans));
            retval = -trans + maxTrans;
        }
        return retval;
    }

    // Panning is only allowed when the content is larger than the view.
    float calculateScrollOffset(float delta, float viewSize, float contentSize) {
        // Returns the whole delta or nothing: an axis whose scaled content is at most the view
        // size cannot be dragged at all.
        float fixTrans = 0;
        if (contentSize <= viewSize) {
            fixTrans = 0;
        } else {
            fixTrans = delta;
        }
        return fixTrans;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes, not the measured result, are taken as the view size for fitting and
        // clamping.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Zero sizes are skipped since fitting would scale to zero; a size change while zoomed
        // only reclamps the translation, while at scale 1 the image is refitted on every measure.
        if ((prevWidth != viewWidth || prevHeight != viewHeight || currentScale == 1) && viewWidth != 0 && viewHeight != 0) {
            prevHeight = viewHeight;
            prevWidth = viewWidth;
            if (currentScale == 1) {
                fitAndCenterImage();
            }
            updateMatrixTranslation();
        }
    }


    final void fitAndCenterImage() {
        Drawable drawable = getDrawable();
        // Without a drawable, or with an intrinsic size of 0, the matrix and content sizes are
        // left unchanged.
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        float scaleX = (float) viewWidth / drawableWidth;
        float scaleY = (float) viewHeight / drawableHeight;
        // The smaller ratio fits the whole image: for a 400 by 800 view and a 200 by 200 drawable
        // the ratios are 2 and 4, so the scale is 2, giving 400 by 400 content.
        float minScale = Math.min(scaleX, scaleY);

        imageMatrix.setScale(minScale, minScale);

        float redundantYSpace = (float) viewHeight - (minScale * drawableHeight);
        float redundantXSpace = (float) viewWidth - (minScale * drawableWidth);

        // Half the leftover space on each side centers the image: 400 spare pixels vertically give
        // a translation of 200, and none horizontally give 0.
        float translationY = redundantYSpace / 2;
        float translationX = redundantXSpace / 2;
        Ln.e("----------------------- fitAndCenterImage ----------------: ");
        imageMatrix.postTranslate(translationX, translationY);

        // Recovers the fitted size as the view size minus both margins; this is the size at
        // currentScale 1 that clamping multiplies by currentScale.
        contentWidth = viewWidth - translationX * 2;
        contentHeight = viewHeight - translationY * 2;

        setImageMatrix(imageMatrix);
    }

    /**
     * Single matrix shared by the touch listener, both gesture listeners and fitAndCenterImage.
     */
    Matrix imageMatrix;

    /**
     * Gesture state: PAN on down, ZOOM when a pinch begins, NONE on up or when one finger lifts.
     */
    ImageMode mode = ImageMode.NONE;

    /**
     * Bounds on currentScale, relative to the fitted image size.
     */
    float minScale = 1f;
    float maxScale = 3f;
    float contentWidth;
    float contentHeight;
    /**
     * Zoom relative to the fitted image; the value 1 is what onMeasure tests to decide on
     * refitting and what onDoubleTap restores.
     */
    float currentScale = 1f;
    int viewWidth;
    int viewHeight;


    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    ScaleGestureDetector scaleDetector;
    GestureDetector tapDetector;
    ZoomableImageView.ZoomableImageViewEventListener eventListener;


    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        final ZoomableImageView view;

        ScaleListener(ZoomableImageView aView) {
            this.view = aView;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            view.mode = ImageMode.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps the accumulated scale to minScale..maxScale and recomputes the step to land
            // exactly on the limit: at 2.5 a factor of 1.5 would give 3.75, so the scale becomes 3
            // and the step 3 / 2.5 = 1.2.
            float mScaleFactor = detector.getScaleFactor();
            float origScale = view.currentScale;
            view.currentScale *= mScaleFactor;
            if (view.currentScale > view.maxScale) {
                view.currentScale = view.maxScale;
                mScaleFactor = view.maxScale / origScale;
            } else if (view.currentScale < view.minScale) {
                view.currentScale = view.minScale;
                mScaleFactor = view.minScale / origScale;
            }
            // Zooming out pivots on the view center and zooming in pivots on the pinch focus.
            if (mScaleFactor < 1) {
                imageMatrix.postScale(mScaleFactor, mScaleFactor, view.viewWidth / 2, view.viewHeight / 2);
            } else {
                imageMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            // Reclamps after scaling so the scaled content stays inside the allowed translation
            // range.
            view.updateMatrixTranslation();

            return true;
        }
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {

        final ZoomableImageView view;

        TapListener(ZoomableImageView aView) {
            this.view = aView;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Refits the matrix, then resets currentScale so later clamping and onMeasure treat
            // the image as unzoomed.
            fitAndCenterImage();
            view.currentScale = 1;
            view.updateMatrixTranslation();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses reach the listener only if setEventListener was called; otherwise they
            // are dropped.
            if (view.eventListener != null) {
                view.eventListener.onLongClickEvent(e);
            }
        }
    }


    public enum ImageMode {NONE, PAN, ZOOM}


    public interface ZoomableImageViewEventListener {
        void onLongClickEvent(MotionEvent e);
    }


}
