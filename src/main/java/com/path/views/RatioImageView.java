/*
 * Makes an ImageView keep width divided by height equal to a ratio, using the same measuring steps
 * as RatioFrameLayout. A size is derived from an exact spec, or failing that from an at-most spec,
 * and is then handed back to ImageView as two EXACTLY specs. The ratio comes from index 0 of
 * Styleables.RatioFrameLayout (default 1) or from setRatio. When neither dimension has a positive
 * exact or at-most size, ImageView's own measuring stays in charge.
 */
package com.path.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.Styleables;

public class RatioImageView extends ImageView {
    private float ratio = 1;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Requests a layout so that the new ratio is applied on the next measure pass instead of
        // waiting for some other change.
        requestLayout();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.RatioFrameLayout);
            if (typedArray != null) {
                this.ratio = typedArray.getFloat(0, 1);
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ImageView receives the derived size as EXACTLY, so it measures itself to exactly that
        // box; passing the parent specs instead would lose the ratio.
        if (measureExact(widthMeasureSpec, heightMeasureSpec) || measureAtMost(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean measureExact(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact width takes precedence over an exact height; with ratio 0.75, an exact width of
        // 300 yields height round(300 / 0.75) = 400.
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

    private boolean measureAtMost(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Reached only when no dimension is exact; with ratio 0.75, an at-most height of 400
        // yields width 300.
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

}
