/*
 * NUX card that dims over the activity window with a red-coloured popover helper and records on
 * the NuxBaseActivity whether the dark red card background is on. The enter dim runs only while
 * that flag is off, and the flag is set when the enter animation ends. resizing tracks an
 * animation in progress, so the centre dim applies only then.
 */
package com.path.base.fragments.nux;

import android.view.Window;

import com.path.base.App;
import com.path.base.R;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;

public abstract class NuxDimmingOnActivityBgCard extends NuxBaseCardFragment {

    @Override
    public boolean shouldDimOnEnter() {
        return isActivityAttached() && !getNuxActivity().isDarkRedCardBackGround();
    }

    @Override
    public int computeDimAlpha(float progress) {
        // Alpha falls linearly from 255 at progress 0 to 128 at progress 1; at 0.5 it is 255 - 63
        // = 192, since the cast truncates 63.5.
        return 0xFF - (int)(0x7F * progress);
    }

    @Override
    public boolean shouldDimOnExit() {
        return false;
    }

    boolean resizing = false;

    @Override
    public boolean shouldDimOnCenter() {
        return resizing;
    }

    @Override
    public void onAnimationStateChanged(AnimationState animationState) {
        super.onAnimationStateChanged(animationState);

        // Returning here also skips the resizing updates while the activity is gone or finishing.
        if (!isActivityAttached()) return;

        if (animationState==AnimationState.ENTER_ANIMATION_DONE && shouldDimOnEnter()) {
            getNuxActivity().setDarkRedCardBackGround(true);
        }

        // shouldDimOnExit returns false here, so the flag is cleared only in a subclass that
        // overrides it.
        if (animationState==AnimationState.ANIMATION_EXIT_DONE && shouldDimOnExit()) {
            getNuxActivity().setDarkRedCardBackGround(false);
        }

        if (animationState==AnimationState.ANIMATING) {
            resizing = true;
        }

        if (animationState==AnimationState.ANIMATION_DONE) {
            resizing = false;
        }

    }

    @Override
    protected Window getAnimationWindow() {
        return getActivity().getWindow();
    }

    @Override
    protected PopoverAnimationHelper createAnimationHelper() {
        return new PopoverAnimationHelper(this, R.layout.nux_popover_view, App.getContext().getResources().getColor(R.color.path_red));
    }
}
