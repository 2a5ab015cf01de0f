/*
 * Extends HeaderAnimator so it also stores the expandable flag given with each set of animation
 * values, which lets subclasses choose what to do when the run finishes.
 */
package com.path.views.cover;

import android.view.View;

import com.path.base.views.animation.HeaderAnimator;

class ExpandableAnimation extends HeaderAnimator {
    private boolean expandable;

    public ExpandableAnimation(View toAnimate) {
        super(toAnimate);
    }

    public void setAnimationValues(int startHeight, int endHeight, int duration, boolean expandable) {
        super.setAnimationValues(startHeight, endHeight, duration);
        this.expandable = expandable;
    }

    public boolean isExpandable() {
        return expandable;
    }
}
