/*
 * A FrameLayout that reports bound changes to an optional listener and handles in/out animations.
 * startAnimation makes the layout visible for an in/out animation and records its direction;
 * onAnimationEnd then leaves the layout GONE after an OUT animation or VISIBLE after an IN one.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.path.base.views.animation.InOutAnimation;
import com.path.views.listeners.LayoutChangedListener;

public class InOutFrameLayout extends FrameLayout {

    private LayoutChangedListener layoutChangedListener;
    private InOutAnimation.Direction direction;

    public InOutFrameLayout(Context context) {
        super(context);
    }

    public InOutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutChangedListener(LayoutChangedListener layoutChangedListener) {
        this.layoutChangedListener = layoutChangedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read into a local once so the null check and the call use the same listener.
        final LayoutChangedListener listener = this.layoutChangedListener;
        // The listener hears only layouts where this view's bounds changed.
        if (changed && listener != null) {
            listener.onLayoutChanged(l, t, r, b);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        if (animation instanceof InOutAnimation) {
            // Made visible first so an animation starting from GONE can show.
            setVisibility(View.VISIBLE);
        }
        // Non in/out animations clear the direction, so their end leaves visibility unchanged.
        direction = animation instanceof InOutAnimation ? ((InOutAnimation)animation).direction : null;
        super.startAnimation(animation);
        // The root is invalidated from the UI queue so the whole window repaints during the
        // animation.
        getRootView().postInvalidate();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (direction != null) {
            setVisibility(direction == InOutAnimation.Direction.OUT ? GONE : VISIBLE);
        }
    }
}
