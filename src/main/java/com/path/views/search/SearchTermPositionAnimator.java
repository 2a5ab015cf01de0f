/*
 * One-shot layout listener that slides a search term item from its earlier bounds to its new
 * layout position. On the first global layout it unregisters, and if the start position differs it
 * runs a 150 ms x/y animation on a hardware layer that SearchTermPositionAnimatorListener resets
 * at the end.
 */
package com.path.views.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.path.base.util.BaseViewUtils;

class SearchTermPositionAnimator implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewBounds start;
    final SearchTermItem item;

    SearchTermPositionAnimator(SearchTermItem item, ViewBounds start) {
        this.item = item;
        this.start = start;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run for a single layout pass.
        BaseViewUtils.removeGlobalLayoutListener(item, this);
        // Slide the item from its previous position to its new layout position.
        if(start != null && (start.getX() != item.getLeft() || start.getY() != item.getTop())) {
            item.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            item.setTranslationX(start.getX());
            item.setTranslationY(start.getY());
            ObjectAnimator translateX = ObjectAnimator.ofFloat(item, "x", start.getX(), item.getLeft());
            ObjectAnimator translateY = ObjectAnimator.ofFloat(item, "y", start.getY(), item.getTop());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translateX, translateY);
            set.setDuration(150);
            set.start();
            set.addListener(new SearchTermPositionAnimatorListener(this));
        }
    }
}
