package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video camera's name for the rotating camera button; it is the button of the photo camera.
 */
public class RotateableButton extends com.path.views.widget.RotateableButton {

    public RotateableButton(Context context) {
        super(context);
    }

    public RotateableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
