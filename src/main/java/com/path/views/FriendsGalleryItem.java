/*
 * A gallery cell that draws an optional vertical shadow along its right edge and an optional
 * drawable across its bottom, both on top of its children. Both bounds are set in onSizeChanged
 * from the cell size; the bottom drawable and its height come from styled attributes, and the
 * shadow is drawn only after setShadowDrawableVisible(true).
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.path.R;

public class FriendsGalleryItem extends RelativeLayout {

    private Drawable bottomDrawable;
    private Drawable shadowDrawable;
    /**
     * -1 means no explicit height was given, so the drawable's intrinsic height is used at layout
     * time.
     */
    private float bottomDrawableHeight = -1;
    private boolean shadowVisible;

    public FriendsGalleryItem(Context context) {
        this(context, null);
    }

    public FriendsGalleryItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsGalleryItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The shadow drawable is always loaded, even when it is never made visible.
        shadowDrawable = context.getResources().getDrawable(R.drawable.shape_gallery_shadow);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomDrawableView);
            int resId = array.getResourceId(R.styleable.BottomDrawableView_bottom_drawable, -1);
            if (resId != -1) {
                bottomDrawable = getResources().getDrawable(resId);
                // The height is read only when a bottom drawable is set; without one it stays -1.
                bottomDrawableHeight = array.getDimension(R.styleable.BottomDrawableView_bottom_drawable_height, -1);
            }
            array.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // without an explicit height the bottom drawable uses its intrinsic height
        int bottomDrawableHeight = (int) (this.bottomDrawableHeight == -1 && this.bottomDrawable != null ? bottomDrawable.getIntrinsicHeight() : this.bottomDrawableHeight);

        // The shadow spans its intrinsic width at the right edge, from the top down to where the
        // bottom drawable begins; for w 300, h 400, a 6 px shadow and a 50 px bottom, bounds are
        // (294, 0, 300, 350).
        shadowDrawable.setBounds(w - shadowDrawable.getIntrinsicWidth(), 0, w, h - bottomDrawableHeight);

        if(bottomDrawable != null) {
            bottomDrawable.setBounds(0, h-bottomDrawableHeight, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shadow and bottom drawable lie over them.
        super.dispatchDraw(canvas);

        if (shadowVisible) {
            shadowDrawable.draw(canvas);
        }

        if(bottomDrawable != null) {
            bottomDrawable.draw(canvas);
        }

    }


    public void setShadowDrawableVisible(boolean shadowDrawableVisible) {
        // Does not invalidate, so the change shows on the next draw of this view.
        this.shadowVisible = shadowDrawableVisible;
    }

}
