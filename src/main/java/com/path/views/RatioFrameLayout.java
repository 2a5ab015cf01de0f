/*
 * Sizes a FrameLayout so that width divided by height equals a stored ratio. The ratio is read
 * from the first attribute of Styleables.RatioFrameLayout, with 1 as the default. onMeasure first
 * lets measureExact or measureAtMost pick a size and store it with setMeasuredDimension. It then
 * reads that size back and passes it to FrameLayout as EXACTLY specs, so the children are laid out
 * inside it. When neither helper applies, the parent's specs pass through unchanged and the ratio
 * is ignored.
 */
package com.path.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.path.Styleables;
import com.path.camera.CoverStoryMainActivity;
import com.path.common.util.bugs.ErrorReporting;

public class RatioFrameLayout extends FrameLayout {
    /**
     * Width over height; 1 gives a square, and the context-only constructor keeps that value.
     */
    private float ratio = 1;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.RatioFrameLayout);
            if (typedArray != null) {
                // Index 0 is the ratio attribute, and an absent attribute leaves 1. The recycle
                // call must come after the read, because it hands the array back for reuse.
                this.ratio = typedArray.getFloat(0, 1);
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureExact(widthMeasureSpec, heightMeasureSpec) || measureAtMost(widthMeasureSpec, heightMeasureSpec)) {
            try {
                // If this throws, the size already stored by the helper stays, so the view still
                // takes its ratio size.
                super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } catch (Exception e) {
                // measuring failures are only reported when hosted by the camera screen
                if (getContext() instanceof CoverStoryMainActivity) {
                    ErrorReporting.report(((CoverStoryMainActivity) getContext()).toDebugString(), e);
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns true after storing a size when there is a positive EXACTLY width, else a positive
     * EXACTLY height; width wins when both are exact. Example with ratio 1.5: a width of 300 gives
     * height round(300 / 1.5) = 200, and a height of 200 gives width 300. A size of 0 fails the
     * check and falls through.
     */
    private boolean measureExact(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && widthSize > 0) {
            int h = Math.round(widthSize / ratio);
            setMeasuredDimension(widthSize, h);
            return true;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightSize > 0) {
            int w = Math.round(heightSize * ratio);
            setMeasuredDimension(w, heightSize);
            return true;
        }
        return false;
    }

    /**
     * Applies the same rule to AT_MOST specs, taking the full limit as the size, and is consulted
     * only when neither dimension is exact; the other dimension's spec is not checked against the
     * derived value.
     */
    private boolean measureAtMost(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && widthSize > 0) {
            int h = Math.round(widthSize / ratio);
            setMeasuredDimension(widthSize, h);
            return true;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && heightSize > 0) {
            int w = Math.round(heightSize * ratio);
            setMeasuredDimension(w, heightSize);
            return true;
        }
        return false;
    }

    /**
     * Only stores the value and requests no new layout, so the ratio takes effect at the next
     * measure pass.
     */
    protected void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
