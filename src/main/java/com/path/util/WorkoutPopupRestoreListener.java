/*
 * When the popup's restore animation ends, the root view drops its touch listener and gets the
 * owner's click listener back, so the click listener is attached only once the animation has
 * finished. Start and repeat are ignored.
 */
package com.path.util;

import android.view.animation.Animation;

class WorkoutPopupRestoreListener implements Animation.AnimationListener {
    final WorkoutPopup owner;

    WorkoutPopupRestoreListener(WorkoutPopup owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.popupHolder.rootView.setOnTouchListener(null);
        this.owner.popupHolder.rootView.setOnClickListener(this.owner.clickListener);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
