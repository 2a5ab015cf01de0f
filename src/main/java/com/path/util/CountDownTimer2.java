/*
 * Counts down to a finish time on the elapsed-realtime clock: CountDownHandler calls onTick each
 * countdownInterval and onFinish at the end. start and cancel lock the timer, the same lock the
 * handler takes, and cancel removes queued messages.
 */
package com.path.util;

import android.os.Handler;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    private final long millisInFuture;
    final long countdownInterval;
    boolean cancelled = false;
    long finishTimeMillis;

    /**
     * The default Handler constructor binds to the creating thread's Looper, and callbacks run
     * there.
     */
    private Handler handler = new CountDownHandler(this);

    public CountDownTimer2(final long millisInFuture, final long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        // A duration of zero or less finishes inside start, with no tick.
        if (millisInFuture <= 0){
            onFinish();
        } else {
            finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(1));
        }
        return this;
    }

}
