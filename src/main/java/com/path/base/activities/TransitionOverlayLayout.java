/*
 * Serves as a full-size overlay container for the photo transition. While the fragment is
 * animating it does not measure its children, and if a transition drawable exists it paints that
 * drawable in their place. At other times it measures and draws as a normal FrameLayout.
 */
package com.path.base.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class TransitionOverlayLayout extends FrameLayout {
    final PhotoTransitionFragment zoomFragment;

    public TransitionOverlayLayout(PhotoTransitionFragment zoomFragment, Context context) {
        super(context);
        this.zoomFragment = zoomFragment;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // children are not measured while animating
        if (!zoomFragment.animating) {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // while animating, we don't dispatch drawing to children.
        if (zoomFragment.transitionDrawable != null && zoomFragment.animating) {
            zoomFragment.transitionDrawable.draw(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
