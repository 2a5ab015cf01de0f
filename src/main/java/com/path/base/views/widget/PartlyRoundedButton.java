/*
 * A BasicButton whose corner rounding comes from an XML attribute. onLoadAttributes reads the
 * attribute into a Style, and updateCornerRadius turns that Style into per-corner radii for both
 * the normal and pressed shapes.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.path.Styleables;

public class PartlyRoundedButton extends BasicButton {
    public enum Style {
        NOT_ROUNDED,
        BOTTOM_ROUNDED;

        /**
         * Only 1 gives BOTTOM_ROUNDED, and any other number falls back to NOT_ROUNDED.
         */
        static Style fromValue(int value) {
            switch(value) {
                case 0: {
                    return NOT_ROUNDED;
                }
                case 1: {
                    return BOTTOM_ROUNDED;
                }
                default: {
                    return NOT_ROUNDED;
                }
            }
        }
    }

    private Style style;

    public PartlyRoundedButton(Context context) {
        super(context);
    }

    public PartlyRoundedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PartlyRoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLoadAttributes(AttributeSet attrs) {
        super.onLoadAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.PartlyRoundedButton);
        if (typedArray != null) {
            try {
                // When the attribute is absent, the default of 1 makes the button bottom-rounded.
                style = Style.fromValue(typedArray.getInt(0, 1));
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void updateCornerRadius() {
        float radius = getRadius();
        float[] corners;
        switch (style) {
            case BOTTOM_ROUNDED: {
                // GradientDrawable takes x/y radius pairs for top-left, top-right, bottom-right
                // and bottom-left, so the last four values round only the bottom corners.
                corners = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
                break;
            }
            default:
                corners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        // Both shapes get the same array, so pressing the button never changes its outline.
        getNormalButtonShape().setCornerRadii(corners);
        getPressedButtonShape().setCornerRadii(corners);
    }

}
