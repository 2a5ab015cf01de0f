/*
 * Turns a long press into a drag. It finds the row under the list-local point recorded at touch
 * down, takes that row's snapshot as the hover drawable, hides the row and marks the list as
 * dragging, then looks up the row's neighbours. Example: pressed position 12 with first visible
 * position 10 gives child index 2.
 */
package com.path.base.views;

import android.view.View;

class LongPressRunnable implements Runnable {
    final DragTouchListener touchListener;

    LongPressRunnable(DragTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        // Each drag starts with no swap offset.
        touchListener.listView.hoverScrollOffset = 0;
        final int tappedIndex = touchListener.listView.pointToPosition(touchListener.listView.downX, touchListener.listView.downY);
        final int firstVisiblePosition = touchListener.listView.getFirstVisiblePosition();
        final int selectedIndex = tappedIndex - firstVisiblePosition;
        View tappedView = touchListener.listView.getChildAt(selectedIndex);
        touchListener.listView.hoverItemId = touchListener.listView.getAdapter().getItemId(tappedIndex);
        touchListener.listView.hoverDrawable = touchListener.listView.createHoverDrawable(tappedView);
        tappedView.setVisibility(View.INVISIBLE);
        tappedView.clearAnimation();
        touchListener.listView.dragging = true;
        touchListener.listView.updateAdjacentIds(touchListener.listView.hoverItemId);
    }
}
