/*
 * Animator update callback that slides the photo pager's top and bottom containers by scaling
 * their padding with the animated fraction. Each frame stores the fraction in the fragment's
 * chromeFraction. It then sets the top container's top padding to topInset times that fraction and
 * the bottom container's bottom padding to bottomInset times it, leaving the other sides as they
 * are.
 */
package com.path.base.activities;

import android.animation.ValueAnimator;

class ContainerPaddingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final PhotoPagerFragment fragment;

    ContainerPaddingAnimatorListener(PhotoPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames that arrive while either container is null are skipped, and chromeFraction keeps
        // its previous value.
        if (fragment.topContainer == null || fragment.bottomContainer == null) {
            return;
        }

        // The animator must produce Float values, or this cast throws. With topInset 60 and a
        // fraction of 0.5, the top padding becomes Math.round(30.0) = 30.
        fragment.chromeFraction = (Float) animation.getAnimatedValue();
        fragment.topContainer.setPadding(
                fragment.topContainer.getPaddingLeft(),
                Math.round(fragment.topInset * fragment.chromeFraction),
                fragment.topContainer.getPaddingRight(),
                fragment.topContainer.getPaddingBottom()
        );
        fragment.bottomContainer.setPadding(
                fragment.bottomContainer.getPaddingLeft(),
                fragment.bottomContainer.getPaddingTop(),
                fragment.bottomContainer.getPaddingRight(),
                Math.round(fragment.bottomInset * fragment.chromeFraction)
        );
    }
}
