package com.path.base.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height to a target from a start height; callers give the target first.
 */
public class HeightAnimation extends Animation {
    private final View view;
    private final int fromHeight;
    private final int toHeight;

    public HeightAnimation(View view, int toHeight, int fromHeight) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
