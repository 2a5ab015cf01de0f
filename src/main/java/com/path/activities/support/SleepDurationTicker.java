/*
 * Runnable that keeps the controller's sleep-duration text current by rescheduling itself on the
 * controller's handler. Each run measures the time since sleepStartTime. Past 24 hours it ends
 * sleep without posting an awake moment, and past 23 hours it shows a wake-up prompt and checks
 * again each minute. Otherwise it splits the time into hours, minutes and seconds and picks one of
 * eleven format strings by which parts are zero, one or more.
 */
package com.path.activities.support;

import com.path.R;

import java.util.Locale;

class SleepDurationTicker
    implements Runnable
{
    final SleepNotificationController controller;

    SleepDurationTicker(SleepNotificationController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run() {
        // When sleepStartTime is 0 this is the whole epoch time, far above 24 hours, so the run
        // ends sleep.
        long sleepTime = System.currentTimeMillis() - controller.sleepStartTime;
        if (sleepTime > SleepNotificationController.MAXIMUM_ASLEEP_TIME_MS) {
            controller.endSleep(false);
            return;
        }
        else if (sleepTime > SleepNotificationController.TWENTY_THREE_HOURS_MS) {
            if (controller.durationText != null) {
                controller.durationText.setText(R.string.sleep_noti_wakeup);
            }
            controller.handler.postDelayed(this, SleepNotificationController.MINUTE_MS);
            return;
        }

        // Ticks each second during the first minute, then each minute, so seconds stop changing on
        // screen after that.
        long delay = sleepTime < SleepNotificationController.MINUTE_MS ? 1000 : SleepNotificationController.MINUTE_MS;
        // Example: 7,265,000 ms gives 2 hours, then 65,000 ms leaves 1 minute, then 5,000 ms
        // leaves 5 seconds, which selects durationFormats[1].
        long hours = sleepTime / SleepNotificationController.HOUR_MS;
        sleepTime %= SleepNotificationController.HOUR_MS;
        long minutes = sleepTime / SleepNotificationController.MINUTE_MS;
        sleepTime %= SleepNotificationController.MINUTE_MS;
        long seconds = sleepTime / 1000;

        String text;
        Locale defaultLocale = Locale.getDefault();
        // Every format gets hours, minutes and seconds in that order, so the strings choose which
        // to show; durationFormats needs at least eleven entries, and an all-zero time uses the
        // last.
        if (hours > 1 && minutes > 1) {
            text = String.format(defaultLocale, controller.durationFormats[0], hours, minutes, seconds);
        }
        else if (hours > 1 && minutes == 1) {
            text = String.format(defaultLocale, controller.durationFormats[1], hours, minutes, seconds);
        }
        else if (hours == 1 && minutes > 1) {
            text = String.format(defaultLocale, controller.durationFormats[2], hours, minutes, seconds);
        }
        else if (hours == 1 && minutes == 1) {
            text = String.format(defaultLocale, controller.durationFormats[3], hours, minutes, seconds);
        }
        else if (hours > 1) {
            text = String.format(defaultLocale, controller.durationFormats[4], hours, minutes, seconds);
        }
        else if (hours == 1) {
            text = String.format(defaultLocale, controller.durationFormats[5], hours, minutes, seconds);
        }
        else if (minutes > 1) {
            text = String.format(defaultLocale, controller.durationFormats[6], hours, minutes, seconds);
        }
        else if (minutes == 1) {
            text = String.format(defaultLocale, controller.durationFormats[7], hours, minutes, seconds);
        }
        else if (seconds > 1) {
            text = String.format(defaultLocale, controller.durationFormats[8], hours, minutes, seconds);
        }
        else if (seconds == 1) {
            text = String.format(defaultLocale, controller.durationFormats[9], hours, minutes, seconds);
        }
        else {
            text = String.format(defaultLocale, controller.durationFormats[10], hours, minutes, seconds);
        }

        if (controller.durationText != null) {
            controller.durationText.setText(text);
        }

        // Not reached on the maximum-asleep-time path, so ticking stops there until resumeTicker() or
        // startSleep() posts again.
        controller.handler.postDelayed(this, delay);
    }
}
