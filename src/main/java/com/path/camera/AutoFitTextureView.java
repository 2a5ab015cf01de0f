/*
 * Sizes a TextureView to a requested width-to-height ratio, given as an AspectRatio or a raw
 * float. Setting a ratio requests a new layout, and measuring then shrinks one side of the offered
 * space so the view fits inside it at that ratio.
 */
package com.path.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 *
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    private float aspectRatio = 0f;

    public AutoFitTextureView(Context context) {
        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(AspectRatio ar) {
        setRatio(ar.value);
    }

    public void setRatio(float ratio) {
        this.aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ratio of zero, the initial value, keeps the size TextureView measured.
        if (this.aspectRatio == 0) {
            return;
        }

        int newWidth, newHeight;
        int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
        int actualHeight = MeasureSpec.getSize(heightMeasureSpec);

        int possibleHeight = (int) ((float) actualWidth / this.aspectRatio);
        // If the full-width height does not fit, the height is kept and the width reduced:
        // 1080x1500 at 0.75 wants 1440 and fits, while 1080x1200 gives a width of 1080 - 240 *
        // 0.75 = 900.
        if (actualHeight < possibleHeight) {
            newWidth = (int) (actualWidth - (possibleHeight - actualHeight) * this.aspectRatio);
            newHeight = actualHeight;
        } else {
            newWidth = actualWidth;
            newHeight = possibleHeight;
        }

        setMeasuredDimension(newWidth, newHeight);
    }

}
