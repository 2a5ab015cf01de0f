/*
 * Draws an optional drawable along the bottom edge of a TextView, stretched to the full width and
 * painted over the text.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.R;

public class BottomDrawableTextView extends TextView {

    private Drawable drawable;
    private float drawableHeight;

    public BottomDrawableTextView(Context context) {
        this(context, null, 0);
    }

    public BottomDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomDrawableView);
            // Index 0 of the BottomDrawableView styleable is the drawable and index 1 is its
            // height; -1 marks each as absent.
            int resId = ta.getResourceId(0, -1);
            if (resId != -1) {
                drawable = getResources().getDrawable(resId);
                drawableHeight = ta.getDimension(1, -1);
            }
            ta.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (drawable != null) {
            // A height of -1 falls back to the drawable's intrinsic height; e.g. h = 100 and a
            // height of 8 give bounds from 92 to 100.
            float height = drawableHeight == -1 ? drawable.getIntrinsicHeight() : drawableHeight;
            drawable.setBounds(0, h - (int) height, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after super so it lies on top of the text.
        super.onDraw(canvas);
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
