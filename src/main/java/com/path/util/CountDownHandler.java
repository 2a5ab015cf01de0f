package com.path.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives CountDownTimer2. It locks the timer, so cancel and start cannot interleave with a tick.
 */
class CountDownHandler extends Handler{
    final CountDownTimer2 timer;
    CountDownHandler(CountDownTimer2 timer) {
        this.timer = timer;
    }

    @Override
    public void handleMessage(final Message msg) {
        synchronized(timer) {
            if (timer.cancelled) {
                return;
            }

            final long millisLeft = timer.finishTimeMillis - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                // Near the end it waits out the remainder rather than ticking.
                timer.onFinish();
            } else if (millisLeft < timer.countdownInterval) {
                // no tick, just delay until done
                sendMessageDelayed(obtainMessage(1), millisLeft);
            } else {
                // Timed from before onTick, so slow callbacks do not drift the schedule.
                long lastTickStart = SystemClock.elapsedRealtime();
                timer.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + timer.countdownInterval - SystemClock.elapsedRealtime();
                // special case: user's onTick took more than interval to execute, skip to next interval
                while (delay < 0) delay += timer.countdownInterval;
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }
}
