/*
 * Draws camera focus and exposure indicators over a preview and animates them when they change.
 * Public setters update the two coordinate pairs and the focusState bit mask, cancel any running
 * animator, then start a short ValueAnimator whose frames only invalidate the view. onDraw picks
 * drawables from focusState and from whether both points coincide, and drawIndicator reads the
 * animator's current value as a scale or an alpha. A coordinate of -1 means no point, and the
 * view's size comes only from setViewSize.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.path.R;

public class FocusExposureView extends View {

    enum AnimationType {
        Scale,
        Alpha,
    }

    /**
     * Coordinates are in view pixels, and any negative value marks the point as absent, as the
     * has*Point checks test.
     */
    float focusX = -1f;
    float focusY = -1f;
    private Drawable focusDrawable;
    private Drawable focusOnlyDrawable;
    float exposureX = -1f;
    float exposureY = -1f;
    private Drawable exposureDrawable;
    private int viewWidth;
    private int viewHeight;
    /**
     * Kept as a field so drawIndicator can read its current value; when null, indicators draw at
     * full size and opacity.
     */
    ValueAnimator animator;
    private AnimationType animationType;
    /**
     * Bit mask of the constants below, naming which indicators the current animation applies to.
     */
    int focusState;

    private static final int FOCUS = 1;
    private static final int EXPOSURE = 1 << 1;
    /**
     * Equals 3, so the merged indicator animates when either the focus or the exposure bit is set.
     */
    private static final int MERGED = FOCUS | EXPOSURE;
    private static final int FOCUS_ONLY = 1 << 2;

    public FocusExposureView(Context context) {
        this(context, null, 0);
    }

    public FocusExposureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusExposureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusDrawable = context.getResources().getDrawable(R.drawable.comm_ico_focus_default);
        if (focusDrawable != null) {
            focusDrawable.setBounds(0, 0, focusDrawable.getIntrinsicWidth(), focusDrawable.getIntrinsicHeight());
        }
        focusOnlyDrawable = context.getResources().getDrawable(R.drawable.comm_ico_focus_only);
        if (focusOnlyDrawable != null) {
            focusOnlyDrawable.setBounds(0, 0, focusOnlyDrawable.getIntrinsicWidth(), focusOnlyDrawable.getIntrinsicHeight());
        }

        exposureDrawable = context.getResources().getDrawable(R.drawable.comm_ico_focus_exposure);
        if (exposureDrawable != null) {
            exposureDrawable.setBounds(0, 0, exposureDrawable.getIntrinsicWidth(), exposureDrawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and reports the size from setViewSize, which is 0 by 0 until
        // that is called.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void drawIndicator(Canvas canvas, Drawable indicatorDrawable, float centerX, float centerY, int mask) {
        int restoreCount = canvas.save();
        int width = indicatorDrawable.getIntrinsicWidth();
        int height = indicatorDrawable.getIntrinsicHeight();
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        // Moves the origin to the drawable's top-left corner so it is centred on (centerX,
        // centerY).
        canvas.translate(-halfWidth + centerX, -halfHeight + centerY);
        if (animationType == AnimationType.Alpha) {
            // With animated value 0.5 this gives alpha (int) 127.5 = 127.
            indicatorDrawable.setAlpha((int) (255 * ((((focusState & mask) != 0) && animator != null) ? (float) animator.getAnimatedValue() : 1f)));
            indicatorDrawable.draw(canvas);
            // Alpha is set back because the same drawable is drawn again on later frames.
            indicatorDrawable.setAlpha(255);
        } else {
            float scale = (((focusState & mask) != 0) && animator != null) ? (float) animator.getAnimatedValue() : 1f;
            // Pivots on the drawable's centre so a 1.1 pulse grows it evenly about the touch
            // point.
            canvas.scale(scale, scale, halfWidth, halfHeight);
            indicatorDrawable.draw(canvas);
        }
        canvas.restoreToCount(restoreCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // FOCUS_ONLY takes precedence and ignores the stored coordinates, drawing at the view's
        // centre.
        if ((focusState & FOCUS_ONLY) != 0) {
            drawIndicator(canvas, focusOnlyDrawable, viewWidth / 2f, viewHeight / 2f, FOCUS_ONLY);
        } else if (isFocusAndExposureMerged()) {
            drawIndicator(canvas, focusDrawable, focusX, focusY, MERGED);
        } else {
            if (hasFocusPoint(false)) {
                drawIndicator(canvas, focusOnlyDrawable, focusX, focusY, FOCUS);
            }
            if (hasExposurePoint(false)) {
                drawIndicator(canvas, exposureDrawable, exposureX, exposureY, EXPOSURE);
            }
        }
    }

    public boolean hasFocusPoint(boolean evenIfMerged) {
        // Passing false reports no separate point while the two are merged, so the merged
        // indicator is drawn and hit-tested instead.
        return !(!evenIfMerged && isFocusAndExposureMerged()) &&
                focusX >= 0 && focusY >= 0;
    }

    public boolean hasExposurePoint(boolean evenIfMerged) {
        return !(!evenIfMerged && isFocusAndExposureMerged()) &&
                exposureX >= 0 && exposureY >= 0;
    }

    public boolean isFocusAndExposureMerged() {
        // Uses exact float equality, which holds when setIndicatorPoints wrote the same x and y to
        // both points.
        return focusX >= 0 && focusY >= 0 && exposureX >= 0 && exposureY >= 0 && focusX == exposureX && focusY == exposureY;
    }

    public boolean isTouchOnMergedIndicator(MotionEvent event) {
        return isFocusAndExposureMerged() && hitTestDrawable(focusDrawable, focusX, focusY, event.getX(), event.getY());
    }

    public boolean isTouchOnFocus(MotionEvent event) {
        return hasFocusPoint(false) && hitTestDrawable(focusOnlyDrawable, focusX, focusY, event.getX(), event.getY());
    }

    public boolean isTouchOnExposure(MotionEvent event) {
        return hasExposurePoint(false) && hitTestDrawable(exposureDrawable, exposureX, exposureY, event.getX(), event.getY());
    }

    private boolean hitTestDrawable(Drawable indicatorDrawable, float centerX, float centerY, float testX, float testY) {
        if (indicatorDrawable == null) {
            return false;
        }
        if (centerX < 0 || centerY < 0) {
            return false;
        }
        boolean isHit = false;
        float halfWidth = indicatorDrawable.getIntrinsicWidth() / 2f;
        float halfHeight = indicatorDrawable.getIntrinsicHeight() / 2f;
        // Bounds are half-open: for an 80 by 80 drawable centred at (100, 100), x from 60 up to
        // but not including 140 hits.
        if (testX < centerX - halfWidth) {
            //no hit
        } else if (testY < centerY - halfHeight) {
            //no hit
        } else if (testX >= centerX + halfWidth) {
            //no hit
        } else if (testY >= centerY + halfHeight) {
            //no hit
        } else {
            //touch point lies inside the indicator bounds
            isHit = true;
        }
        return isHit;
    }

    public void setIndicatorPoints(boolean needResetFocusPoint, boolean needResetExposurePoint, float x, float y) {
        // Returns before cancelling, so a call that resets nothing leaves any running animation
        // alone.
        if (!needResetFocusPoint && !needResetExposurePoint) {
            return;
        }
        cancelAnimator();
        if (needResetFocusPoint) {
            focusX = x;
            focusY = y;
            // Bits are OR-ed in, so bits already set stay set.
            focusState |= FOCUS;
        }
        if (needResetExposurePoint) {
            exposureX = x;
            exposureY = y;
            focusState |= EXPOSURE;
        }
        startScaleAnimation(false);
    }

    public void lockFocus() {
        cancelAnimator();
        //make focus and exposure merged.
        focusState = FOCUS | EXPOSURE;
        startDimAnimation();
    }

    public void clearIndicators() {
        cancelAnimator();
        focusX = focusY = exposureX = exposureY = -1;
        focusState = 0;
        invalidate();
    }

    public void setFocusPoint(float x, float y, boolean animate) {
        cancelAnimator();
        focusX = x;
        focusY = y;
        if (animate) {
            // Replaces the whole state, so only the focus indicator pulses; without animation the
            // state is left unchanged.
            focusState = FOCUS;
            startScaleAnimation(false);
        } else {
            invalidate();
        }
    }

    public void setExposurePoint(float x, float y, boolean animate) {
        cancelAnimator();
        // Negative coordinates keep the previous exposure point, but the state and animation still
        // update.
        if (x >= 0 && y >= 0) {
            exposureX = x;
            exposureY = y;
        }
        if (animate) {
            focusState = EXPOSURE;
            startScaleAnimation(false);
        } else {
            invalidate();
        }
    }

    private void startScaleAnimation(boolean justFadingOut) {
        animationType = AnimationType.Scale;
        // Grows to 1.1 and back over 300 ms with a linear interpolator, so the peak falls at 150
        // ms.
        animator = ValueAnimator.ofFloat(1f, 1.1f, 1);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animator -> onScaleFrame(animator));
        // A fading-out pulse gets no reset listener.
        if (!justFadingOut) {
            animator.addListener(new FocusResetAnimatorListener(this));
        }
        animator.start();
    }

    private void onScaleFrame(ValueAnimator animation) {
        invalidate();
    }

    private void startDimAnimation() {
        animationType = AnimationType.Alpha;
        // Fades from full to half opacity over 300 ms.
        animator = ValueAnimator.ofFloat(1f, 0.5f);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animator -> onDimFrame(animator));
        animator.addListener(new FocusExposureResetListener(this));
        animator.start();
    }

    private void onDimFrame(ValueAnimator animation) {
        invalidate();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void showExposureOnly() {
        cancelAnimator();
        focusX = focusY = exposureX = exposureY = -1;
        focusState = FOCUS_ONLY;
        startScaleAnimation(true);
    }

    public void dimExposureOnly() {
        // Any running animation is cancelled even when no dim starts, so indicators return to full
        // size and opacity.
        cancelAnimator();
        if (focusState == FOCUS_ONLY) {
            startDimAnimation();
        }
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Posting defers requestLayout to the view's message queue instead of calling it during
        // the caller's current work.
        post(() -> requestLayoutPass());
    }

    private void requestLayoutPass() {
        requestLayout();
    }
}
