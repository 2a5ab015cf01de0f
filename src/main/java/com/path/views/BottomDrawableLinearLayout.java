/*
 * A LinearLayout that paints an optional drawable across its bottom edge, over its children. The
 * drawable comes from styleable attribute 0 and its height from attribute 1. When no height is
 * given, the drawable's intrinsic height is used. Bounds are set on every size change, and the
 * drawable is painted after the children.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.path.R;

public class BottomDrawableLinearLayout extends LinearLayout {
    private Drawable bottomDrawable;
    private float bottomDrawableHeight;

    public BottomDrawableLinearLayout(Context context) {
        // This constructor reads no attributes, so a layout built this way never draws a bottom
        // drawable.
        super(context);
    }

    public BottomDrawableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BottomDrawableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomDrawableView);
            // -1 marks a missing drawable attribute; with none, the layout behaves as a plain
            // LinearLayout.
            int drawableId = typedArray.getResourceId(0, -1);
            if (drawableId != -1) {
                bottomDrawable = getResources().getDrawable(drawableId);
                // -1 marks a missing height, which onSizeChanged replaces with the intrinsic
                // height.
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
            // Pins the drawable to the bottom at full width. For example, w=300, h=100 and height
            // 4.5 truncate to 4, giving bounds (0, 96, 300, 100).
            bottomDrawable.setBounds(0, h - (int)height, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the strip sits on top of them.
        super.dispatchDraw(canvas);
        if (bottomDrawable != null) {
            bottomDrawable.draw(canvas);
        }
    }
}
