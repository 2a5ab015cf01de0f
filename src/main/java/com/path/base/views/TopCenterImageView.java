/*
 * An ImageView that draws its drawable at its natural size, pinned to the top and centred
 * horizontally, by setting a translation on the image matrix. It overrides the hooks that run when
 * a drawable is set or refreshed, and recomputes the matrix before calling the superclass hook.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * display the bitmap "TopCenter" of the imageView
 */
public class TopCenterImageView extends DrawableNotifyImageView {

    public TopCenterImageView(Context context) {
        super(context);
        configureMatrixScale();
    }

    public TopCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureMatrixScale();
    }

    public TopCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureMatrixScale();
    }

    /**
     * ImageView only uses the image matrix under the MATRIX scale type, so every constructor must
     * set it.
     */
    private void configureMatrixScale() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onSetDrawable(Drawable drawable) {
        centerDrawableHorizontally(drawable);
        super.onSetDrawable(drawable);
    }

    @Override
    protected void onRefreshDrawable() {
        centerDrawableHorizontally(getDrawable());
        super.onRefreshDrawable();
    }

    /**
     * reset keeps translations from building up across calls, and a y of 0 keeps the top edge
     * aligned. For example, a 500px width with 10px padding on each side and a 300px drawable
     * gives (500 - 20 - 300) * 0.5 + 0.5 = 90.5, truncated to 90.
     */
    private void centerDrawableHorizontally(Drawable drawable) {
        if (drawable != null) {
            Matrix m = getImageMatrix();
            m.reset();
            m.postTranslate(
                    (int)((getWidth() - getPaddingLeft() - getPaddingRight() - drawable.getIntrinsicWidth()) * 0.5f + 0.5f),
                    0
            );
            setImageMatrix(m);
        }
    }
}
