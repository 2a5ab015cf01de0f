/*
 * Starts the zoom enter animation once animatingView has been laid out. Just before the first
 * draw, it removes itself and stores the view's rectangle in content coordinates as targetRect,
 * along with that rectangle's width-to-height ratio. It then calls getAnnouncementDomain and runs
 * the enter animation after startDelay.
 */
package com.path.base.activities;

import android.view.ViewTreeObserver;

import com.path.base.util.BaseViewUtils;
import com.path.base.util.ThreadUtil;

class ZoomPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PhotoTransitionFragment zoomFragment;

    ZoomPreDrawListener(PhotoTransitionFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public boolean onPreDraw() {
        zoomFragment.animatingView.getViewTreeObserver().removeOnPreDrawListener(this);
        zoomFragment.targetRect = BaseViewUtils.getRectInContent(zoomFragment.animatingView, false, false, zoomFragment.targetRect, null);
        // For example, a 400 by 300 target gives an aspect of about 1.33; a zero height gives
        // infinity or NaN because this is float division.
        zoomFragment.containerAspect = ((float)zoomFragment.targetRect.width()) / ((float)zoomFragment.targetRect.height());
        zoomFragment.getAnnouncementDomain();
        ThreadUtil.postDelayed2(this::onLayoutReady, zoomFragment.startDelay);
        // Returning false cancels this frame, so the view is not drawn at its final place before
        // the animation begins.
        return false;
    }

    private void onLayoutReady() {
        zoomFragment.runEnterAnimation();
    }
}
