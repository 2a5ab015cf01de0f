/*
 * Listener for the hour hand animation. When one ends, it starts the pending hour animation, or
 * schedules the clock to hide if none is waiting.
 */
package com.path.base.views.helpers;

class ClockStartTask extends BaseAnimationListener {
    final Clock clock;

    ClockStartTask(final Clock clock) {
        this.clock = clock;
    }

    @Override
    void onEnd() {
        final Clock clock = this.clock;

        // Holding hourLock makes the null check and the start a single step for any code that also
        // locks on hourLock.
        synchronized (clock.hourLock) {
            if (clock.pendingHourAnimation == null) {
                clock.scheduleHide();
            } else {
                clock.startHourAnimation();
            }
        }
    }

    @Override
    void onStart() {
    }
}
