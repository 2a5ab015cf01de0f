/*
 * Holds optional margins and an optional size for a view, where a null field means leave that
 * value as it is. applyTo writes the non-null margins and then the non-null width and height into
 * the view's existing layout params, so the view must already carry MarginLayoutParams.
 */
package com.path.talk.views.messaging;

import android.view.View;
import android.view.ViewGroup;

public class MarginLayoutSpec {
    public final Integer marginLeft;
    public final Integer marginTop;
    public final Integer marginRight;
    public final Integer marginBottom;

    public final Integer layoutWidth;
    public final Integer layoutHeight;

    public MarginLayoutSpec(Integer marginLeft, Integer marginTop, Integer marginRight, Integer marginBottom) {
        // With this constructor the size is never touched.
        this(marginLeft, marginTop, marginRight, marginBottom, null, null);
    }

    public MarginLayoutSpec(Integer marginLeft, Integer marginTop, Integer marginRight, Integer marginBottom,
                            Integer layoutWidth, Integer layoutHeight) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;

        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    /**
     * Apply the margins in this object to a given view.
     * */
    public void applyTo(View v) {
        // Throws ClassCastException if the params are not MarginLayoutParams.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        if (marginLeft != null) mlp.leftMargin = marginLeft;
        if (marginTop != null) mlp.topMargin = marginTop;
        if (marginRight != null) mlp.rightMargin = marginRight;
        if (marginBottom != null) mlp.bottomMargin = marginBottom;

        applySize(v);
    }

    private void applySize(View v) {
        // When both sizes are null, the params are not fetched again.
        if (layoutWidth != null || layoutHeight != null) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (layoutWidth != null) mlp.width = layoutWidth;
            if (layoutHeight != null) mlp.height = layoutHeight;
        }
    }
}
