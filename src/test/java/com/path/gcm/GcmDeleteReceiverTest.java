package com.path.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A push notification counts in the shared counter; dismissing it reaches GcmDeleteReceiver, which resets it. */
@RunWith(RobolectricTestRunner.class)
public class GcmDeleteReceiverTest {
    @Test
    public void dismissingThePushResetsTheCounter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "gcm")
                .putExtra("activity", "generic").putExtra("message", "Ann shared a moment");
        Robolectric.buildService(GcmIntentService.class, push).create().get().onHandleIntent(push);
        ShadowLooper.idleMainLooper();
        assertEquals(1, GcmUtils.getCounter());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        shown.deleteIntent.send(); // what the system sends when the user swipes the notification away
        ShadowLooper.idleMainLooper();
        assertEquals(0, GcmUtils.getCounter());
    }
}
