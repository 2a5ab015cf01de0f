/*
 * Keeps a process-wide notification counter and the receiver that clears it: createDeleteIntent
 * builds an intent with the same action the receiver's filter matches, so delivering that intent
 * resets the count to zero.
 */
package com.path.gcm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class GcmUtils {

    private static int counter = 0;
    private static final BroadcastReceiver deleteReceiver = new GcmDeleteReceiver();

    /**
     * Must be called before delete intents can reset the counter, because only this registration
     * routes the action to the static receiver.
     */
    public static void registerDeleteReceiver(Application application) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.path.action.DELETE_SIMPLE_NOTIFICATION");
        application.registerReceiver(deleteReceiver, filter);
    }

    public static void resetCounter() {
        GcmUtils.counter = 0;
    }

    public static Intent createDeleteIntent() {
        return new Intent("com.path.action.DELETE_SIMPLE_NOTIFICATION");
    }

    public static int getCounter() {
        return counter;
    }

    public static void incrementCounter() {
        counter++;
    }

}
