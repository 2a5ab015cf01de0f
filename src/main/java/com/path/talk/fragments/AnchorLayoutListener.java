/*
 * Moves a target view so its vertical center lines up with an anchor view's center by setting the
 * target's bottom margin inside its parent. The listener acts on one layout change only: it
 * unregisters itself from the view it was attached to and measures parent and anchor in screen
 * coordinates. It replaces the target's layout params only when the computed margin differs from
 * the current one.
 */
package com.path.talk.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Adjusts the target's bottom margin so that it is vertically centered on the anchor view.
 */
class AnchorLayoutListener implements View.OnLayoutChangeListener {
    final ChatConversationFragment fragment;

    private View target;
    private View anchor;
    /**
     * Two-slot buffer reused by both getLocationOnScreen calls; index 1 holds the y coordinate and
     * is overwritten by each measurement.
     */
    private int[] location;

    AnchorLayoutListener(ChatConversationFragment fragment, View target, View anchor) {
        this.fragment = fragment;
        this.location = new int[2];
        this.target = target;
        this.anchor = anchor;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Once the fragment is detached this returns early, and the listener stays registered on
        // v.
        if (fragment.detached) return;

        // Unregisters first, so later layout changes of v do not run this adjustment again.
        v.removeOnLayoutChangeListener(this);

        View parent = (View)target.getParent();
        parent.getLocationOnScreen(location);
        int parentBottom = location[1] + parent.getHeight();
        anchor.getLocationOnScreen(location);
        int offsetFromBottom = parentBottom - (location[1] + anchor.getHeight());

        ViewGroup.MarginLayoutParams currentParams = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
        // Adding half the height difference aligns the centers. For example, an offset of 100, an
        // anchor height of 60 and a target height of 20 give 100 + 20 = 120. Odd differences are
        // truncated by integer division.
        int bottomMargin = offsetFromBottom + (anchor.getHeight() - target.getHeight()) / 2;

        if (currentParams.bottomMargin != bottomMargin) {
            // The MarginLayoutParams overload copies size and margins, so gravity is copied by
            // hand on the next line; that cast assumes the target's params are FrameLayout params.
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(currentParams);
            newParams.gravity = ((FrameLayout.LayoutParams)currentParams).gravity;
            newParams.bottomMargin = bottomMargin;
            target.setLayoutParams(newParams);
        }
    }
}
