/*
 * One-shot layout listener that pops a search term item in: after the first layout it removes
 * itself, shrinks the item to zero scale on a hardware layer, and starts the item's showAnimator.
 */
package com.path.views.search;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import com.path.base.util.BaseViewUtils;

class SearchTermScaleInAnimator implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchTermItem item;
    final boolean animated;

    SearchTermScaleInAnimator(SearchTermItem item, boolean animated) {
        this.item = item;
        this.animated = animated;
    }

    @Override
    public void onGlobalLayout() {
        BaseViewUtils.removeGlobalLayoutListener(item, this);
        this.item.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.item.setScaleX(0);
        this.item.setScaleY(0);
        // When animated is false the delay is (int)(random * 175), so 0 to 174 ms, with a mild
        // overshoot.
        if (!this.animated) {
            // Random start delay staggers the items as they pop in.
            this.item.showAnimator.setInterpolator(new OvershootInterpolator(0.5f));
            this.item.showAnimator.setStartDelay((int) (Math.random() * 5 * 35));
        }
        this.item.showAnimator.start();
    }
}
