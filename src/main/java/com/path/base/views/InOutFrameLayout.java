/*
 * A frame layout that makes itself visible when an InOutAnimation starts. When that animation
 * ends, it becomes GONE for an OUT direction and stays visible otherwise. It also reports its
 * layout bounds to an optional listener whenever they change.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.path.base.views.animation.InOutAnimation;
import com.path.base.views.listeners.BoundsChangedListener;

public class InOutFrameLayout extends FitsSystemWindowsFrameLayout {

	private InOutAnimation.Direction animationDirection;

    private BoundsChangedListener layoutChangedListener;

    public InOutFrameLayout(Context context) {
        super(context);
    }

    public InOutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setLayoutChangedListener(BoundsChangedListener listener) {
        this.layoutChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        BoundsChangedListener listener = layoutChangedListener;
        // The listener fires only when the bounds actually changed, with coordinates relative to
        // the parent.
        if (changed && listener != null) {
            listener.onBoundsChanged(l, t, r, b);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        boolean inOut = animation instanceof InOutAnimation;
        // Made visible first, so the animation can be seen even when the view was GONE.
        if (inOut)
            setVisibility(View.VISIBLE);
        // Any other animation type clears the direction, so onAnimationEnd leaves visibility
        // untouched.
        animationDirection = inOut ? ((InOutAnimation) animation).direction : null;
        super.startAnimation(animation);
		// Invalidates the whole root view, so the redraw is not limited to this layout's bounds.
		getRootView().postInvalidate();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationDirection != null)
            setVisibility(animationDirection == InOutAnimation.Direction.OUT ? View.GONE : View.VISIBLE);
    }
}
