/*
 * A relative layout that, like InOutFrameLayout, shows itself when an InOutAnimation starts and
 * becomes GONE when an OUT animation ends, and it reports changed layout bounds to a listener. It
 * also records the direction when an animation is only set through setAnimation.
 * startAnimationWithBounds lets a caller limit the root-view redraw to one rectangle.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.path.base.views.animation.InOutAnimation;
import com.path.base.views.listeners.BoundsChangedListener;

public class InOutRelativeLayout extends FitsSystemWindowsRelativeLayout {

    private BoundsChangedListener layoutChangedListener;
	private InOutAnimation.Direction animationDirection;

	public InOutRelativeLayout(Context context) {
		super(context);
	}

	public InOutRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutChangedListener(BoundsChangedListener listener) {
		this.layoutChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		BoundsChangedListener listener = layoutChangedListener;
		if (changed && listener != null) {
			listener.onBoundsChanged(l, t, r, b);
		}
	}

	@Override
	public void setAnimation(Animation animation) {
		// Records the direction but, unlike startAnimationWithBounds, does not force the view
		// visible.
		animationDirection = animation instanceof InOutAnimation ? ((InOutAnimation) animation).direction : null;
		super.setAnimation(animation);
	}

	@Override
	public void startAnimation(Animation animation) {
		// -1 in every coordinate selects a redraw of the whole root view.
		startAnimationWithBounds(animation, -1, -1, -1, -1);
	}

	public void startAnimationWithBounds(Animation animation, int left, int top, int right, int bottom) {
		boolean inOut = animation instanceof InOutAnimation;
		if (inOut)
			setVisibility(View.VISIBLE);
		animationDirection = inOut ? ((InOutAnimation) animation).direction : null;
		super.startAnimation(animation);
		// All four coordinates must be zero or more; any negative value falls back to invalidating
		// the whole root. The rectangle is passed to the root view's invalidate.
		if (left > -1 && top > -1 && right > -1 && bottom > -1) {
			getRootView().postInvalidate(left, top, right, bottom);
		} else {
			getRootView().postInvalidate();
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// The direction comes from whichever of setAnimation or a start call ran last.
		if (animationDirection != null)
			setVisibility(animationDirection == InOutAnimation.Direction.OUT ? View.GONE : View.VISIBLE);
	}
}
