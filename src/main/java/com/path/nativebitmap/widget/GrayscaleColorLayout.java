/*
 * FrameLayout holding a grayscale and a color NativeImageView, each exposed through a getter. The
 * constructor assigns neither field, so both getters return null until something else sets them.
 */
package com.path.nativebitmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GrayscaleColorLayout extends FrameLayout {

    protected NativeImageView grayscaleImage;
    public NativeImageView colorImage;

    public GrayscaleColorLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeImageView getGrayscaleImage() {
        return grayscaleImage;
    }

    public NativeImageView getColorImage() {
        return colorImage;
    }
}
