/*
 * An ImageView that fits and centers its image on measure and pans it by dragging, using
 * ScaleType.MATRIX. Each touch goes to a ScaleGestureDetector and a GestureDetector, whose helper
 * listeners share this view's fields, before onTouch does panning and tap detection. Translation
 * is clamped against the fitted image size (origWidth/origHeight) times currentScale. When a new
 * image of a different size arrives, the old fit is undone through baseMatrix's inverse and the
 * new fit is applied, keeping the user's pan and zoom.
 */
package com.path.base.views.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.path.common.util.Logger;

public class ZoomableImageView extends ImageView {

    public enum ImageMode {
        NONE, PAN, ZOOM
    }

    /**
     * Only PAN lets ACTION_MOVE shift the image. Lifting any finger resets it to NONE.
     */
    ImageMode mode = ImageMode.NONE;
    float minScale = 1.0f;
    float maxScale = 3.0f;
    private PointF lastTouch = new PointF();
    private PointF startTouch = new PointF();
    /**
     * 1.0 means unzoomed. onMeasure refits the image only at this value.
     */
    float currentScale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    Matrix matrix;
    /**
     * The fit-and-center matrix of the current image; matrix equals the user's transform applied
     * to it.
     */
    Matrix baseMatrix;
    private float[] matrixValues;
    int viewWidth;
    int viewHeight;
    private int prevViewWidth;
    private int prevViewHeight;
    /**
     * The on-screen size of the image after fitting at scale 1.
     */
    private float origWidth;
    private float origHeight;

    OnClickListener clickListener;
    LongClickListener eventListener;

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
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));

        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // MATRIX makes the view draw through the image matrix instead of its own scaling.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener((v, event) -> onTouch(v, event));
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        // Both detectors see every event before the panning logic runs.
        ZoomableImageView.this.scaleDetector.onTouchEvent(motionEvent);
        ZoomableImageView.this.gestureDetector.onTouchEvent(motionEvent);

        PointF currentTouch = new PointF(motionEvent.getX(), motionEvent.getY());

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mode = ImageMode.PAN;
                lastTouch.set(currentTouch);
                startTouch.set(lastTouch);
                break;

            case MotionEvent.ACTION_MOVE:
                // Once zoomed, the parent is told not to intercept moves, so drags pan the image.
                if (currentScale > 1.0f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mode == ImageMode.PAN) {
                    float deltaX = currentTouch.x - lastTouch.x;
                    float deltaY = currentTouch.y - lastTouch.y;
                    // A drag is dropped on any axis where the scaled content fits in the view. In
                    // a 1000-pixel view with origWidth 1000 at scale 2, the content is 2000, so
                    // the x delta passes.
                    float fixTransX = getTranslationDelta(deltaX, viewWidth, origWidth * currentScale);
                    float fixTransY = getTranslationDelta(deltaY, viewHeight, origHeight * currentScale);
                    matrix.postTranslate(fixTransX, fixTransY);
                    constrainTranslation();
                    lastTouch.set(currentTouch.x, currentTouch.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = ImageMode.NONE;
                int xDiff = (int) Math.abs(currentTouch.x - startTouch.x);
                int yDiff = (int) Math.abs(currentTouch.y - startTouch.y);
                // A release within 3 pixels of the press on both axes counts as a tap.
                if (xDiff < 3 && yDiff < 3) {
                    performClick();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = ImageMode.NONE;
                break;
        }

        setImageMatrix(matrix);
        invalidate();
        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;    // indicate event was handled
    }

    public void setEventListener(LongClickListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener){
        // The listener is kept in clickListener instead of being passed to the base view.
        clickListener = listener;
    }

    void constrainTranslation() {
        matrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = calculateTranslationOffset(transX, viewWidth, origWidth * currentScale);
        float fixTransY = calculateTranslationOffset(transY, viewHeight, origHeight * currentScale);


        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
        setImageMatrix(matrix);
    }

    float calculateTranslationOffset(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        // Returns the shift that brings trans into range. With content 600 in a view of 1000, the
        // range is [200, 400], so trans 100 returns 100. With content 2000, the range is [-1000,
        // 0], so trans 50 returns -50.
        if (contentSize <= viewSize) {
            maxTrans = viewSize - contentSize;

            minTrans = maxTrans / 2;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            float delta = -trans + minTrans;
            Logger.log("calculateTranslationOffset  -trans + minTrans: " + delta);
            return delta;
        }
        if (trans > maxTrans) {
            float delta = -trans + maxTrans;
            Logger.log("calculateTranslationOffset  -trans + minTrans: " + delta);
            return delta;
        }
        return 0;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These are the spec sizes, not the measured dimensions.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Measuring is skipped for a zero-size view, or for a zoomed one whose size is unchanged.
        if ((prevViewWidth == viewWidth && prevViewHeight == viewHeight && currentScale != 1.0f) || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        prevViewHeight = viewHeight;
        prevViewWidth = viewWidth;

        if (currentScale == 1.0f) {
            matrix = fitAndCenterImage();
            setImageMatrix(matrix);

            // A copy, so later translations of matrix leave baseMatrix unchanged.
            baseMatrix = new Matrix(matrix);
        }

        constrainTranslation();
    }

    final Matrix fitAndCenterImage() {

        Matrix m = new Matrix();
        Drawable d = getDrawable();
        // A missing or zero-sized drawable gets the identity matrix, and origWidth/origHeight are
        // left as they were.
        if (d == null || d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0) {
            return m;
        }

        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();

        float scaleX = (float) viewWidth / width;
        float scaleY = (float) viewHeight / height;
        // The smaller ratio fits the whole image. For a 1000x800 view and a 500x500 image, the
        // scale is 1.6, so the image is 800x800 with transX 100 and transY 0.
        float scale = Math.min(scaleX, scaleY);
        m.setScale(scale, scale);

        float spareHorizontalSpace = viewHeight - (scale * height);
        float spareVerticalSpace = viewWidth - (scale * width);

        float transY = spareHorizontalSpace / 2;
        float transX = spareVerticalSpace / 2;
        Logger.log("----------------------- fitAndCenterImage ----------------: ");
        m.postTranslate(transX, transY);

        // This equals scale times the intrinsic size, which is 800 in the example above.
        origWidth = viewWidth - (2 * transX);
        origHeight = viewHeight - (2 * transY);

        return m;

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            if (replaceImage(bm, bm.getWidth(), bm.getHeight())) {
                return;
            }
        }

        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            if (replaceImage(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
                return;
            }
        }

        super.setImageDrawable(drawable);
    }

    /**
     * Returns true only when it has installed the image itself. Same-sized images, a first image,
     * or a matrix that cannot be inverted return false, and the caller then sets the image
     * normally.
     */
    private boolean replaceImage(Object image, int intrinsicWidth, int intrinsicHeight) {
        if (getDrawable() != null) {
            int origIntrinsicWidth = getDrawable().getIntrinsicWidth();
            int origIntrinsicHeight = getDrawable().getIntrinsicHeight();

            // The new image has a different intrinsic size than the current one
            if ((origIntrinsicWidth != intrinsicWidth || origIntrinsicHeight != intrinsicHeight)
                    && baseMatrix != null) {

                Matrix tempMatrix = new Matrix();

                if (baseMatrix.invert(tempMatrix)) {
                    //undo the previous fit before fitting the new image
                    matrix.preConcat(tempMatrix);

                    if (image instanceof Bitmap)
                        super.setImageBitmap((Bitmap) image);
                    else if (image instanceof Drawable) {
                        super.setImageDrawable((Drawable) image);
                    }

                    Matrix nextMatrix = fitAndCenterImage();
                    baseMatrix = nextMatrix;
                    matrix.preConcat(nextMatrix);
                    setImageMatrix(matrix);

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The drag delta passes only when the content is larger than the view on that axis.
     */
    float getTranslationDelta(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

}
