/*
 * Sets the item's layer type back to LAYER_TYPE_NONE when an animation ends, releasing any
 * hardware layer set for that animation.
 */
package com.path.views.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SearchTermItemAnimationListener extends AnimatorListenerAdapter {
    final SearchTermItem item;

    SearchTermItemAnimationListener(SearchTermItem item) {
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        item.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
