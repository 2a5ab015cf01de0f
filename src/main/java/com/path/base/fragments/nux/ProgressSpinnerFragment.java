/*
 * Shows a full-screen popover card whose only visible part is the style's progress container. show
 * opens the card under a fixed tag, and dismiss finds it by that tag and starts its exit
 * animation.
 */
package com.path.base.fragments.nux;

import com.path.base.fragments.BaseFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.path.base.activities.BaseActivity;
import com.path.base.popover.PopoverAnimationHelper;

/**
 * A card that overlays all other cards to display a spinning progress indicator.
 */
public class ProgressSpinnerFragment extends PopoverContentFragment {

    /**
     * show and dismiss both depend on this tag to find the same card.
     */
    private static String CARD_TAG = "progressspinnercard";

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this);
    }

    public static void show(BaseActivity activity) {
        BaseFragment.showFragment(activity, ProgressSpinnerFragment.class, CARD_TAG);
    }

    public static void dismiss(BaseActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(CARD_TAG);
        // Does nothing when no fragment has the tag or the fragment is of another type, so dismiss
        // can be called without an earlier show.
        if (fragment != null && fragment instanceof ProgressSpinnerFragment) {
            ((ProgressSpinnerFragment)fragment).startExitAnimation();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reverses the base class's hideContainer so the spinner shows at once; this needs a style
        // with a progress card id, since the container is null otherwise.
        getContainerView().setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        // 0 means no subclass content is inflated into the upper card.
        return 0;
    }
}
