/*
 * A one-shot pre-draw step after a swap. Once the new layout exists, it finds both rows again by
 * id, hides the hovered row, shows the displaced one and slides it from its old place into its new
 * slot.
 */
package com.path.base.views;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawTranslateListener implements ViewTreeObserver.OnPreDrawListener {
    final HoverListView listView;
    final ViewTreeObserver observer;
    final long itemId;
    final int deltaY;
    PreDrawTranslateListener(HoverListView listView, ViewTreeObserver observer, long itemId, int deltaY) {
        this.listView = listView;
        this.observer = observer;
        this.itemId = itemId;
        this.deltaY = deltaY;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so it runs only once.
        observer.removeOnPreDrawListener(this);

        final View v = listView.getViewForItemId(itemId);
        final View hoverView = listView.getViewForItemId(listView.hoverItemId);
        hoverView.setVisibility(View.INVISIBLE);
        hoverView.clearAnimation();
        v.setVisibility(View.VISIBLE);
        // Folds the finger offset consumed by the swap into hoverScrollOffset, matching the reset
        // of downY.
        listView.hoverScrollOffset = listView.hoverScrollOffset + deltaY;

        // Example: with the displaced row now at top 100 and the hovered row at 200, the displaced
        // row starts 100 px lower and glides up to 0.
        final ObjectAnimator translator = ObjectAnimator.ofFloat(v, "translationY", hoverView.getTop() - v.getTop(), 0);
        translator.setDuration(listView.moveDuration);
        translator.start();
        return true;
    }
}
