/*
 * A FrameLayout base that holds a grayscale and a colour NativeImageView and exposes both through
 * getters. Nothing here assigns either field, so both stay null until a subclass sets them.
 */
package com.path.nativebitmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AbsNativePhoto extends FrameLayout {

    protected NativeImageView grayscaleImage;
	public NativeImageView colorImage;

    public AbsNativePhoto(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NativeImageView getGrayscaleImage() {
        return grayscaleImage;
    }

    public NativeImageView getColorImage() {
        return colorImage;
    }
}
