/*
 * Hides the clock only when it is marked as scrolling, nobody is touching, no hand animation runs
 * and the list scroll state is idle; if any check fails it returns and does nothing else.
 */
package com.path.base.views.helpers;

import android.widget.AbsListView;

class ClockHideRunnable implements Runnable {
    final Clock clock;

    ClockHideRunnable(Clock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        if (!clock.scrolling) {
            return;
        }

        if (clock.touching) {
            return;
        }

        if (clock.isAnimating()) {
            return;
        }

        if (clock.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        clock.resetAndDismiss();
    }
}
