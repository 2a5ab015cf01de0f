/*
 * Shows the clock popup at the top right of its parent view, moved down by clock.position, unless
 * it is already marked as scrolling.
 */
package com.path.base.views.helpers;

import android.view.Gravity;

class ClockShowRunnable implements Runnable {
    final Clock clock;

    ClockShowRunnable(Clock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        if (clock.scrolling) {
            return;
        }

        // Set before showing, so a second run while the clock is shown stops at the guard above.
        clock.scrolling = true;
        clock.digitalOffset = 0;
        clock.setTimeVisible(true);
        clock.showAtLocation(clock.parentView, Gravity.TOP | Gravity.RIGHT, 0, clock.position);
    }
}
