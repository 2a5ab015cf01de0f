package com.path.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

/**
 * Moves the clock's hands on each minute tick and on a time or time zone change.
 */
class TimeTickReceiver extends BroadcastReceiver {

    final NewYearAnalogClock owner;

    TimeTickReceiver(NewYearAnalogClock owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            // The zone id comes with the broadcast; a fresh Time takes it up.
            owner.time = new Time(intent.getStringExtra("time-zone"));
        }
        owner.updateTime();
        owner.invalidate();
    }
}
