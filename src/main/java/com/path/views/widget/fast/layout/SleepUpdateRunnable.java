/*
 * Repopulates the sleep layout's moon view with pendingSheepCount, which is read when the runnable
 * runs rather than when it is posted.
 */
package com.path.views.widget.fast.layout;

class SleepUpdateRunnable implements Runnable {
    final MomentSleepPartialLayout layout;

    SleepUpdateRunnable(MomentSleepPartialLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.moonView.populateSheep(layout.pendingSheepCount);
    }
}
