package com.path.base.views.animation;

import android.view.View;
import android.view.animation.AnimationSet;

/**
 * Animation set that shows (IN) or hides (OUT) views; the subclass adds the animations for its
 * direction while the set is built. Views ending an OUT animation read direction to hide
 * themselves.
 */
public abstract class InOutAnimation extends AnimationSet {
    public enum Direction {
        IN,
        OUT
    }

    public final Direction direction;

    public InOutAnimation(Direction direction, long duration, View... views) {
        super(true);
        this.direction = direction;
        setDuration(duration);
        if (direction == Direction.IN) {
            buildInAnimation(views);
        } else {
            buildOutAnimation(views);
        }
    }

    protected abstract void buildInAnimation(View... views);

    protected abstract void buildOutAnimation(View... views);
}
