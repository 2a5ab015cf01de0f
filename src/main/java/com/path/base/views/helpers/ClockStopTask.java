/*
 * Listener for the minute hand animation. When one ends, it starts the pending minute animation,
 * or schedules the clock to hide if none is waiting.
 */
package com.path.base.views.helpers;

class ClockStopTask extends BaseAnimationListener {
    final Clock clock;

    ClockStopTask(final Clock clock) {
        this.clock = clock;
    }

    @Override
    void onEnd() {
        final Clock clock = this.clock;

        // Holding minuteLock makes the null check and the start a single step for any code that
        // also locks on minuteLock.
        synchronized (clock.minuteLock) {
            if (clock.pendingMinuteAnimation == null) {
                clock.scheduleHide();
            } else {
                clock.startMinuteAnimation();
            }
        }
    }

    @Override
    void onStart() {
    }
}
