/*
 * Gives a TextView a fixed width-to-height ratio. onMeasure derives one dimension from the other
 * when a positive EXACTLY or AT_MOST spec exists, then measures the text as EXACTLY within that
 * box. The ratio is read from index 0 of Styleables.RatioFrameLayout with 1 as the default.
 * setRatio changes it and requests a layout.
 */
package com.path.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.Styleables;

public class RatioTextView extends TextView {
    /**
     * Width divided by height; while a helper applies, the text's own size does not change the
     * box.
     */
    private float ratio = 1;

    public RatioTextView(Context context) {
        super(context);
    }

    public RatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read only when the view is inflated with an attribute set;
            // programmatic construction keeps the square default.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.RatioFrameLayout);
            if (typedArray != null) {
                this.ratio = typedArray.getFloat(0, 1);
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureExact(widthMeasureSpec, heightMeasureSpec) || measureAtMost(widthMeasureSpec, heightMeasureSpec)) {
            // The text is laid out inside the derived box as EXACTLY, so long text is measured
            // against this size rather than growing the view.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean measureExact(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && widthSize > 0) {
            // Example with ratio 2: an exact width of 300 gives height 150, and the rounding turns
            // 301 / 2 = 150.5 into 151.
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

        // Checked only after both exact cases fail; width takes precedence again, and a limit of 0
        // is skipped.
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
