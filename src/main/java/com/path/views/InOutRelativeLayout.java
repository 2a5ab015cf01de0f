/*
 * A RelativeLayout that shows and hides itself around in/out animations and reports layout and
 * size changes to optional listeners. Starting an InOutAnimation makes it visible and records the
 * animation's direction. When the animation ends, an OUT direction hides the layout with GONE and
 * any other direction keeps it visible, while other animations clear the direction and leave
 * visibility alone. Size changes drive a ScreenChangedHelper whose callbacks go to the screen
 * listener.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.path.base.views.animation.InOutAnimation;
import com.path.base.views.animation.InOutAnimation.Direction;
import com.path.views.listeners.LayoutChangedListener;
import com.path.views.listeners.ScreenChangedHelper;
import com.path.views.listeners.ScreenChangedListener;

import javax.annotation.Nullable;

public class InOutRelativeLayout extends RelativeLayout {

    private Direction direction;

    private LayoutChangedListener layoutChangedListener;
    ScreenChangedListener screenChangedListener;
    /**
     * The helper forwards to whichever listener is set at callback time; copying the field into a
     * local keeps the null check and the call on the same value.
     */
    private final ScreenChangedHelper screenChangedHelper = new ScreenChangedHelper(this) {
        @Override
        protected void onScreenChanged(boolean visible, boolean focused, int end) {
            ScreenChangedListener listener = screenChangedListener;
            if(listener != null) {
                listener.onScreenChanged(visible, focused, end);
            }
        }
    };
    
    public InOutRelativeLayout(Context context) {
        super(context);
    }

    public InOutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutChangedListener(@Nullable LayoutChangedListener layoutChangedListener){
        this.layoutChangedListener = layoutChangedListener;
    }

    public void setScreenChangedListener(@Nullable ScreenChangedListener screenStateChangedListener) {
        this.screenChangedListener = screenStateChangedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LayoutChangedListener layoutChangedListener = this.layoutChangedListener;
        // Only passes where the bounds changed are reported.
        if(changed && layoutChangedListener != null) {
            layoutChangedListener.onLayoutChanged(l, t, r, b);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize asks the helper to update, which can lead to onScreenChanged above.
        screenChangedHelper.update();
    }

    @Override
    public void setAnimation(Animation animation) {
        // Setting an animation without starting it also records its direction, so onAnimationEnd
        // still applies it.
        this.direction = animation instanceof InOutAnimation ? ((InOutAnimation)animation).direction : null;
        super.setAnimation(animation);
    }

    @Override
    public void startAnimation(Animation animation) {
        // -1 on every side means no rectangle, so the whole root view is invalidated.
        startAnimation(animation, -1, -1, -1, -1);
    }

    public void startAnimation(Animation animation, final int l, final int t, final int r, final int b) {
        if(animation instanceof InOutAnimation) {
            // An in animation is visible from its first frame, and an out animation also starts
            // from a visible layout.
            setVisibility(View.VISIBLE);
        }
        this.direction = animation instanceof InOutAnimation ? ((InOutAnimation)animation).direction : null;
        super.startAnimation(animation);
        // All four sides must be 0 or more; a single negative value invalidates the whole root
        // instead.
        if(l > -1 && t > -1 && r > -1 && b > -1) { //invalidate provided rect
            getRootView().postInvalidate(l, t, r, b);
        } else { //invalidate everything
            getRootView().postInvalidate();
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // A null direction means the last animation was not an InOutAnimation, so visibility stays
        // as it is.
        if(direction != null) {
            setVisibility(direction == Direction.OUT ? View.GONE : View.VISIBLE);
        }
    }
}
