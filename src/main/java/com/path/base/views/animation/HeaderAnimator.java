package com.path.base.views.animation;

import android.view.View;

/**
 * Animates a value from a start to an end state; each step goes to onStateUpdate, which by default
 * applies it as the height of the view (if any).
 */
public class HeaderAnimator extends VerticalResizeAnimation {

    public HeaderAnimator() {
        super();
    }

    public HeaderAnimator(View view) {
        super(view);
    }

    public void setAnimationValues(int startState, int endState, int duration) {
        startResize(startState, endState, duration);
    }

    @Override
    protected void setHeight(int height) {
        onStateUpdate(height);
    }

    protected void onStateUpdate(int newState) {
        onHeightChanged(newState);
    }

    protected void onHeightChanged(int height) {
        super.setHeight(height);
    }
}
