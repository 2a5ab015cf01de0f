/*
 * A ScrollView that positions itself by fractions of the screen size captured at construction
 * instead of by pixels. Setters clamp the fraction to -1..1 before scaling, and getters divide the
 * current position back by the same base.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.path.base.util.BaseViewUtils;

public class RelScrollView extends ScrollView {
    private final int baseWidth;
    private final int baseHeight;

    public RelScrollView(Context context) {
        this(context, null);
    }

    public RelScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        baseWidth = BaseViewUtils.getScreenWidth(context);
        baseHeight = BaseViewUtils.getScreenHeight(context);
    }

    public void setXRel(float rel) {
        // Example: on a 1080px-wide screen 0.5 moves the view to x=540, and 3 is clamped to 1,
        // giving 1080.
        rel = clampRel(rel);
        setX(baseWidth * rel);
    }

    public float getXRel() {
        // Not clamped, so a position set by plain setX can read back beyond -1..1.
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
