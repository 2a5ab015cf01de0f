package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.path.nativebitmap.widget.GrayscaleColorLayout;
import com.path.nativebitmap.widget.NativeImageView;

/**
 * The color layer of a grayscale/color photo layout, stacked above its grayscale layer.
 */
public class ColorImageView extends NativeImageView {
    final GrayscaleColorLayout layout;

    public ColorImageView(GrayscaleColorLayout layout, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layout = layout;
    }
}
