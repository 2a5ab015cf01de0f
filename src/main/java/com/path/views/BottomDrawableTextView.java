/*
 * A TextView that paints an optional drawable along its bottom edge. The drawable comes from
 * styleable attribute 0 and its height from attribute 1, with the intrinsic height used when no
 * height is set. Bounds follow the view size, and the drawable is painted after the text in
 * onDraw.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.R;

public class BottomDrawableTextView extends TextView {
    private Drawable bottomDrawable;
    private float bottomDrawableHeight;

    public BottomDrawableTextView(Context context) {
        // Passing null attributes skips the lookup, so no drawable is drawn for views made in
        // code.
        this(context, null, 0);
    }

    public BottomDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomDrawableView);
            int drawableId = typedArray.getResourceId(0, -1);
            if (drawableId != -1) {
                bottomDrawable = getResources().getDrawable(drawableId);
                // -1 is stored when no height is given and is replaced by the intrinsic height at
                // layout.
                bottomDrawableHeight = typedArray.getDimension(1, -1);
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bottomDrawable != null) {
            float height = bottomDrawableHeight == -1 ? bottomDrawable.getIntrinsicHeight() : bottomDrawableHeight;
            // For example, w=120, h=40 and intrinsic height 2 give bounds (0, 38, 120, 40).
            bottomDrawable.setBounds(0, h - (int)height, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after the text, so the drawable covers any text in the bottom strip.
        super.onDraw(canvas);
        if (bottomDrawable != null) {
            bottomDrawable.draw(canvas);
        }
    }
}
