/*
 * At animation end, clears the item's layer type and then posts the item's removeSelf task.
 */
package com.path.views.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SearchTermItemPostAnimationListener extends AnimatorListenerAdapter {
    final SearchTermItem item;

    SearchTermItemPostAnimationListener(SearchTermItem item) {
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        item.setLayerType(View.LAYER_TYPE_NONE, null);
        // Posting runs the removal in a later message, after this end callback has returned.
        item.post(item.removeSelf);
    }
}
