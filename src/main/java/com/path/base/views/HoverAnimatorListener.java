/*
 * Wraps up the drop animation of a HoverListView's floating row image. The list is disabled while
 * the image slides home. At the end the drag ids and the image are cleared, each child row is made
 * visible again, the list is re-enabled and redrawn, and the subclass hook receives the ending
 * event, which can be null.
 */
package com.path.base.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

class HoverAnimatorListener extends AnimatorListenerAdapter {
    final HoverListView listView;
    final MotionEvent ev;
    HoverAnimatorListener(HoverListView listView, MotionEvent ev) {
        this.listView = listView;
        this.ev = ev;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listView.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listView.aboveItemId = -1;
        listView.hoverItemId = -1;
        listView.belowItemId = -1;
        listView.hoverDrawable = null;
        listView.setEnabled(true);
        listView.invalidate();
        for (int i=0; i<listView.getChildCount(); i++) {
            final View v = listView.getChildAt(i);
            v.setVisibility(View.VISIBLE);
        }
        listView.onHoverViewAnimationEnd(ev);
    }
}
