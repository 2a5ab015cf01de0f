/*
 * On each frame of the fragment's visibility animation, scales the action bar's top padding and
 * the bottom container's and modifiableLayout's bottom padding by the animated overlay alpha, then
 * sets the video control's bottom margin. Does nothing until both the action bar and bottom
 * container exist.
 */
package com.path.base.activities;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.path.base.util.BaseViewUtils;

class PhotoLayoutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PhotoDialogFragment fragment;

    PhotoLayoutUpdateListener(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (fragment.actionBar == null || fragment.bottomContainer == null) {
            return;
        }
        // The value is read from fragment.visibilityAnimator and kept as overlayAlpha; e.g.
        // topInset 48 and alpha 0.5 give a top padding of 24.
        fragment.overlayAlpha = (Float) fragment.visibilityAnimator.getAnimatedValue();
        fragment.actionBar.setPadding(
                fragment.actionBar.getPaddingLeft(),
                Math.round(fragment.topInset * fragment.overlayAlpha),
                fragment.actionBar.getPaddingRight(),
                fragment.actionBar.getPaddingBottom()
        );
        fragment.bottomContainer.setPadding(
                fragment.bottomContainer.getPaddingLeft(),
                fragment.bottomContainer.getPaddingTop(),
                fragment.bottomContainer.getPaddingRight(),
                Math.round(fragment.bottomInset * fragment.overlayAlpha)
        );

        fragment.modifiableLayout.setPadding(
                fragment.modifiableLayout.getPaddingLeft(),
                fragment.modifiableLayout.getPaddingTop(),
                fragment.modifiableLayout.getPaddingRight(),
                Math.round(fragment.bottomInset * fragment.overlayAlpha)
        );

        if(fragment.videoControlView != null) {
            ViewGroup videoControlParent = (ViewGroup)fragment.videoControlView.getParent();
            int videoControlsTopPadding = Math.round((videoControlParent.getHeight() - fragment.videoControlView.getHeight()) / 2.0F);

            int center = videoControlsTopPadding;
            // How far the bottom area reaches past the control's centered top offset, e.g. parent
            // 1000 and control 200 give center 400; bottomHeight 300 plus paddings 0 and 24 gives
            // 324 - 400 = -76, clamped to 0 below. It is also 0 whenever runEnterAnimation() is
            // false.
            int edge = fragment.bottomHeight + fragment.bottomContainer.getPaddingTop()+fragment.bottomContainer.getPaddingBottom() - center;

            if(!fragment.runEnterAnimation()) {
                edge = 0;
            }

            edge = Math.max(0, edge);

            BaseViewUtils.setBottomMargin(fragment.videoControlView, edge);
            fragment.videoControlView.requestLayout();
        }
    }
}
