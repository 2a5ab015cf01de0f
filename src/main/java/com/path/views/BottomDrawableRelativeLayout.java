/*
 * The same bottom-edge drawable as the LinearLayout variant, here on a RelativeLayout. The
 * drawable is read from styleable attribute 0 and its height from attribute 1, falling back to the
 * intrinsic height. Bounds are set on size change, and the drawable is painted after the children.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.path.R;

public class BottomDrawableRelativeLayout extends RelativeLayout {
    private Drawable bottomDrawable;
    private float bottomDrawableHeight;

    public BottomDrawableRelativeLayout(Context context) {
        // Chains with null attributes, so a view created in code has no bottom drawable.
        this(context, null, 0);
    }

    public BottomDrawableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomDrawableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomDrawableView);
            // A -1 resource id means the attribute is absent and nothing extra is drawn.
            int drawableId = typedArray.getResourceId(0, -1);
            if (drawableId != -1) {
                bottomDrawable = getResources().getDrawable(drawableId);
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
            // The height is truncated to whole pixels: w=200, h=50 and a 3.0 height give bounds
            // (0, 47, 200, 50).
            bottomDrawable.setBounds(0, h - (int)height, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painting after dispatchDraw places the drawable above all child views.
        super.dispatchDraw(canvas);
        if (bottomDrawable != null) {
            bottomDrawable.draw(canvas);
        }
    }
}
