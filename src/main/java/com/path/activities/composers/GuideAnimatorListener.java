/*
 * Animation listener that, once the animation ends, shows both guide hand views and raises each
 * one above its siblings in the guide layout. Start, cancel and repeat events are ignored.
 */
package com.path.activities.composers;

import android.animation.Animator;
import android.view.View;

class GuideAnimatorListener implements Animator.AnimatorListener {
  final ShareMomentActivity activity;

  GuideAnimatorListener(ShareMomentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    activity.pathdailyGuideHand1.setVisibility(View.VISIBLE);
    // bringChildToFront reorders the layout's children so each hand is drawn on top. Hand 2 is
    // raised after hand 1, so it ends up above it.
    activity.pathdailyGuideLayout.bringChildToFront(activity.pathdailyGuideHand1);
    activity.pathdailyGuideHand2.setVisibility(View.VISIBLE);
    activity.pathdailyGuideLayout.bringChildToFront(activity.pathdailyGuideHand2);
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }

  @Override
  public void onAnimationStart(Animator animation) {

  }
}
