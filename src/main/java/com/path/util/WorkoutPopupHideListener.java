/*
 * When the popup's hide animation ends, removes the touch listener from the popup root and sets
 * the root view to GONE. Animation start and repeat are ignored.
 */
package com.path.util;

import android.view.View;
import android.view.animation.Animation;

class WorkoutPopupHideListener implements Animation.AnimationListener {
    final WorkoutPopup owner;

    WorkoutPopupHideListener(WorkoutPopup owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        // GONE also removes the root from layout, not just from view.
        this.owner.popupHolder.rootView.setOnTouchListener(null);
        this.owner.popupHolder.rootView.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
