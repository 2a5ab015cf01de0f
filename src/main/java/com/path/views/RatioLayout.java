/*
 * A RelativeLayout that sizes itself to a width-to-height ratio, taken from the RatioFrameLayout
 * styleable or setRatio, and 1 by default. onMeasure first tries an EXACTLY spec, then an AT_MOST
 * spec, checking width before height in each, and derives the other side from the ratio. When
 * neither applies, it measures like a plain RelativeLayout. Once a size is chosen, the children
 * are measured again against it as exact specs.
 */
package com.path.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.path.Styleables;

public class RatioLayout extends RelativeLayout {
    private float ratio = 1;

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, Styleables.RatioFrameLayout);
        if (attributeArray == null) return;
        // Index 0 is the only attribute read here; 1 is the fallback when it is absent.
        ratio = attributeArray.getFloat(0, 1);
        attributeArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!tryMeasureExact(widthMeasureSpec, heightMeasureSpec) && !tryMeasureAtMost(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // getMeasuredWidth and getMeasuredHeight hold what tryMeasureExact or tryMeasureAtMost
            // just set. Passing them back as EXACTLY lets RelativeLayout lay the children out
            // inside that size and keep it as the final measurement.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Returns true after setting the size when one side is fixed. For example, ratio 1.5 with
     * width EXACTLY 300 gives 300 x round(300 / 1.5) = 300 x 200. An EXACTLY spec with size 0 is
     * skipped, so the other side or the AT_MOST pass decides.
     */
    private boolean tryMeasureExact(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && maxWidth > 0) {
            setMeasuredDimension(maxWidth, Math.round(maxWidth / ratio));
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && maxHeight > 0) {
            setMeasuredDimension(Math.round(maxHeight * ratio), maxHeight);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same as tryMeasureExact but for AT_MOST limits, taking the full limit. With ratio 2, a width
     * spec that is not AT_MOST and height AT_MOST 100, the result is round(100 * 2) x 100 = 200 x
     * 100.
     */
    private boolean tryMeasureAtMost(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && maxWidth > 0) {
            setMeasuredDimension(maxWidth, Math.round(maxWidth / ratio));
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && maxHeight > 0) {
            setMeasuredDimension(Math.round(maxHeight * ratio), maxHeight);
        } else {
            return false;
        }
        return true;
    }
}
