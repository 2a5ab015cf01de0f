/*
 * ImageView that sets its own visibility around InOutAnimation runs and reports layout changes to
 * an optional listener. startAnimation makes the view visible and records the animation's
 * direction, and onAnimationEnd uses that direction to leave the view gone after an OUT animation
 * or visible otherwise.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.path.base.views.animation.InOutAnimation;
import com.path.views.listeners.LayoutChangedListener;

public class InOutImageView extends ImageView {
    private InOutAnimation.Direction direction;
    private LayoutChangedListener layoutListener;

    public InOutImageView(Context context) {
        super(context);
    }

    public InOutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InOutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutChangedListener(LayoutChangedListener layoutChangedListener) {
        this.layoutListener = layoutChangedListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener is called only when the bounds actually changed.
        if (changed && layoutListener != null) {
            layoutListener.onLayoutChanged(left, top, right, bottom);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        if (animation instanceof InOutAnimation) {
            // The view must be visible for an incoming animation to show at all.
            setVisibility(View.VISIBLE);
        }
        // Any other animation clears the direction, so its end leaves visibility unchanged.
        this.direction = animation instanceof InOutAnimation ? ((InOutAnimation) animation).direction : null;
        super.startAnimation(animation);
        // Invalidates the whole view tree, not just this view.
        getRootView().postInvalidate();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (this.direction != null) {
            // OUT hides the view without keeping its space; any other direction keeps it visible.
            setVisibility(this.direction == InOutAnimation.Direction.OUT ? View.GONE : View.VISIBLE);
        }
    }
}
