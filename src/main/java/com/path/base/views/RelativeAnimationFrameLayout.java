/*
 * A FitsSystemWindowsFrameLayout whose X and Y can be set and read as fractions of the screen
 * width and height recorded when it is built. This lets animations address positions relative to
 * the screen.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.path.base.util.BaseViewUtils;

public class RelativeAnimationFrameLayout extends FitsSystemWindowsFrameLayout {
    private final int baseWidth;
    private final int baseHeight;

    public RelativeAnimationFrameLayout(Context context) {
        this(context, null);
    }

    public RelativeAnimationFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeAnimationFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        baseWidth = BaseViewUtils.getScreenWidth(context);
        baseHeight = BaseViewUtils.getScreenHeight(context);
    }

    public void setXRel(float rel) {
        // Clamped to -1..1 first. Example: with a 720px width, -0.25 gives x=-180, and -4 becomes
        // -1, giving -720.
        rel = clampRel(rel);
        setX(baseWidth * rel);
    }

    public float getXRel() {
        // Divides the current pixel position by the stored width without clamping, so it reports
        // fractions outside -1..1 if set that way by other means.
        return getX() / baseWidth;
    }

    public void setYRel(float rel) {
        rel = clampRel(rel);
        setY(baseHeight * rel);
    }

    public float getYRel() {
        return getY() / baseHeight;
    }

    private float clampRel(float rel) {
        if (rel > 1) {
            rel = 1;
        } else if (rel < -1) {
            rel = -1;
        }
        return rel;
    }
}
