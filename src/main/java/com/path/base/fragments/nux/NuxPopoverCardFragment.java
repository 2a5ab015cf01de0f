/*
 * Gives Nux cards their popover look. The background dims on enter only while the activity is
 * alive and its transitions are enabled. It dims in the center only while an animation runs, and
 * here never on exit. After the enter animation the card disables the activity's transitions, so
 * the next card's shouldDimOnEnter returns false.
 */
package com.path.base.fragments.nux;

import android.view.Window;

import com.path.R;
import com.path.base.App;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;

public abstract class NuxPopoverCardFragment extends BaseNuxCardFragment {
    /**
     * True between ANIMATING and ANIMATION_DONE; shouldDimOnCenter returns it.
     */
    boolean animating = false;
    @Override
    public boolean shouldDimOnEnter() {
        return isActivityAlive() && !getNuxActivity().getTransitionDisabled();
    }

    @Override
    public boolean shouldDimOnCenter() {
        return animating;
    }

    @Override
    public boolean shouldDimOnExit() {
        return false;
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        super.onAnimationStateChanged(animationState);
        if (!isActivityAlive()) {
            return;
        }
        if (animationState == AnimationState.ENTER_ANIMATION_DONE) {
            if (shouldDimOnEnter()) {
                getNuxActivity().setTransitionDisabled(true);
            }
        }
        if (animationState == AnimationState.ANIMATION_EXIT_DONE) {
            // shouldDimOnExit returns false here, so transitions are re-enabled only if a subclass
            // overrides it.
            if (shouldDimOnExit()) {
                getNuxActivity().setTransitionDisabled(false);
            }
        }
        if (animationState == AnimationState.ANIMATING) {
            this.animating = true;
        }
        if (animationState == AnimationState.ANIMATION_DONE) {
            this.animating = false;
        }
    }

    @Override
    public int computeDimAlpha(float progress) {
        // The alpha falls from 255 at progress 0 to 128 at progress 1. For example, 0.5 gives 255
        // - 63 = 192, because 63.5 is truncated to 63.
        return 255 - (int) (progress * 127);
    }

    @Override
    protected Window getPopoverWindowForAnimation() {
        return getActivity().getWindow();
    }

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(
                this,
                R.layout.nux_popover_view,
                App.getAppContext().getResources().getColor(R.color.path_red));
    }
}
