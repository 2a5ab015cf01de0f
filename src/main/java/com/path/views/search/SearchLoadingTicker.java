/*
 * Self-reposting tick that moves the selected state to the next child of a SearchLoadingView every
 * 250 ms, wrapping at the end, until the view is GONE.
 */
package com.path.views.search;

import android.view.View;

class SearchLoadingTicker implements Runnable {
    final SearchLoadingView view;

    SearchLoadingTicker(SearchLoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The queued tick is cleared before the visibility check, so a GONE view returns here with
        // nothing left pending and stops ticking.
        view.removeCallbacks(view.animationTask);
        if(view.getVisibility() == View.GONE) {
            return;
        }
        View selectedChild = view.getChildAt(view.selectedIndex);
        selectedChild.setSelected(false);
        // With childCount 3 the selected index runs 0, 1, 2, 0.
        if(view.selectedIndex == view.childCount - 1) {
            view.selectedIndex = 0;
        } else {
            view.selectedIndex++;
        }
        selectedChild = view.getChildAt(view.selectedIndex);
        selectedChild.setSelected(true);
        view.postDelayed(view.animationTask, 250);
    }
}
