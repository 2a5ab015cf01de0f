/*
 * Handles clicks on rich notifications by passing the broadcast intent to the injected
 * RichNotificationUtil on a ThreadUtil worker thread instead of the receiver's thread.
 */
package com.path.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.path.util.RichNotificationUtil;
import com.path.base.util.ThreadUtil;

import roboguice.receiver.RoboBroadcastReceiver;

public class RichNotificationClickReceiver extends RoboBroadcastReceiver {

    /**
     * Injected by RoboGuice before handleReceive is called.
     */
    @Inject
    RichNotificationUtil notificationUtil;

    @Override
    protected void handleReceive(final Context context, final Intent intent) {
        // The work runs after handleReceive has returned, which is why context and intent are
        // final for the Runnable to capture.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String url = intent.getStringExtra("uri");
                Log.e(getClass().getSimpleName(), "received broadcast " + url);
                notificationUtil.handleLocalIntent(context, intent);
            }
        });
    }
}
