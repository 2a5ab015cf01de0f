/*
 * When the animation it listens to ends, resets the video control's bottom margin to 0 and
 * requests a new layout; does nothing if the fragment has no video control.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.path.base.util.BaseViewUtils;

class PhotoHideAnimatorListener extends AnimatorListenerAdapter {
    final PhotoDialogFragment fragment;

    PhotoHideAnimatorListener(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(fragment.videoControlView != null) {
            BaseViewUtils.setBottomMargin(fragment.videoControlView, 0);
            fragment.videoControlView.requestLayout();
        }
    }
}
