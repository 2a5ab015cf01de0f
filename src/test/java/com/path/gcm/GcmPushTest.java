package com.path.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A GCM push reaches the receiver, which hands it to GcmIntentService, which posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {
    @Test
    public void pushIsShownAsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "gcm")
                .putExtra("activity", "generic")
                .putExtra("message", "Ann shared a moment");
        // Robolectric here reads the manifest from the binary resources only, so the manifest's receiver is registered by hand
        app.registerReceiver(new GcmBroadcastReceiver(), new IntentFilter(push.getAction()), Context.RECEIVER_EXPORTED);
        app.sendOrderedBroadcast(push, null);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !GcmIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // KirbyApp's own services first
        }
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        service.onHandleIntent(started);
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(shown.contentIntent);
        assertEquals("Ann shared a moment", shadowOf(shown).getContentText().toString());
    }
}
