/*
 * Builds a 300 ms slide that moves a view by its own width or height along one axis: appearing
 * views start one full size away and end in place, and disappearing views start in place and move
 * one full size away.
 */
package com.path.views.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimation extends TranslateAnimation {
    public enum Direction {HORIZONTAL, VERTICAL}
    public SlideAnimation(Direction direction, boolean forward, boolean appearing, AnimationListener listener) {
        // Example: HORIZONTAL, forward, appearing gives fromX 1.0 and toX 0, so the view enters
        // from the right; forward disappearing gives fromX 0 and toX -1.0, so it leaves to the
        // left.
        super(Animation.RELATIVE_TO_SELF, direction == Direction.HORIZONTAL && appearing ? (forward ? 1.0f : -1.0f) : 0,
                Animation.RELATIVE_TO_SELF, direction == Direction.HORIZONTAL && !appearing ? (forward ? -1.0f : 1.0f) : 0,
                Animation.RELATIVE_TO_SELF, direction == Direction.VERTICAL && appearing ? (forward ? 1.0f : -1.0f) : 0,
                Animation.RELATIVE_TO_SELF, direction == Direction.VERTICAL && !appearing ? (forward ? -1.0f : 1.0f) : 0);
        setDuration(300);
        setAnimationListener(listener);
    }
}
