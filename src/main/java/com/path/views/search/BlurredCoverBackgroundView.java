/*
 * An image view that scales its drawable to fill the view width and shifts it vertically with a
 * scroll offset. The matrix is rebuilt in setOffset. onMeasure and setImageBitmap both call it, so
 * the last offset is applied again after a size or image change. setImageBitmap also darkens the
 * new drawable with a colour filter.
 */
package com.path.views.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.path.R;
import com.path.base.App;
import com.path.base.views.RoundedCornersImageView;

public class BlurredCoverBackgroundView extends RoundedCornersImageView {
    public BlurredCoverBackgroundView(Context context) {
        super(context);
        setDrawCustom(false);
    }

    public BlurredCoverBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawCustom(false);
    }

    public BlurredCoverBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawCustom(false);
    }

    /**
     * The last scroll value passed to setOffset, reapplied on every measure and bitmap change.
     */
    private int offset;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setOffset(offset);
    }

    public void setOffset(int yScroll) {
        offset = yScroll;
        if (getDrawable()!=null) {
            Matrix bgMatrix = getImageMatrix();
            bgMatrix.reset();
            // Example: a 1080 px wide view and a 540×360 drawable give baseScale 2, actualWidth
            // 1080 and actualHeight 720, so the shift is −270 + offset/3 px.
            float baseScale = (float) getMeasuredWidth() / (float) getDrawable().getIntrinsicWidth();
            float actualWidth = baseScale * getDrawable().getIntrinsicWidth();
            float actualHeight = baseScale * getDrawable().getIntrinsicHeight();
            bgMatrix.setScale(baseScale, baseScale);
            bgMatrix.postTranslate(0, -actualWidth * 0.5f * 0.5f + offset * actualHeight / actualWidth / 2);
            setImageMatrix(bgMatrix);
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setOffset(offset);
        // Darkens the image with the path_black_20 colour in DARKEN mode.
        if (getDrawable()!=null)
            getDrawable().setColorFilter(App.getAppContext().getResources().getColor(R.color.path_black_20), PorterDuff.Mode.DARKEN);
    }
}
