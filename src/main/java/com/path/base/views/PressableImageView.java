/*
 * Checks the pressed state each time the drawable state changes, setting alpha to 0.5 while
 * pressed and 1.0 otherwise; the constructors only chain to ImageView.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * ImageView that becomes half transparent while it is pressed.
 */
public class PressableImageView extends ImageView {

    public PressableImageView(Context context) {
        this(context, null, 0);
    }

    public PressableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs after the framework updates the drawable state, so isPressed already reflects the new
     * press.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1.0f);
    }
}
