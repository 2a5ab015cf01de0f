package com.path.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.prefs.PostingPrefs;
import com.path.testing.Phone;
import com.path.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J6: DaemonService's photo reminder: a new photo in the media store is offered for sharing; its "don't ask again" turns the reminder off. */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {
    @Test
    public void aNewPhotoShowsTheReminder() throws Exception {
        Phone.setUp();
        PostingPrefs.getInstance().setPostingPhotos(true);
        Robolectric.buildService(DaemonService.class, DaemonService.getServiceIntent(RuntimeEnvironment.getApplication())).create().startCommand(0, 1);
        Phone.addPhoto("/sdcard/DCIM/beach.jpg", "Camera");

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.waitFor(() -> shadowOf(manager).getNotification(548372) != null);
        Notification shown = shadowOf(manager).getNotification(548372);
        assertEquals(app.getString(R.string.notify_posting_photo_title), shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.notify_posting_photo_content), shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent(); // shares the photo through the app
        assertEquals(EntryPointActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, tap.getAction());
        assertEquals(Uri.parse("file:///sdcard/DCIM/beach.jpg"), tap.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(DaemonService.getPhotoDisableIntent().getAction(), shadowOf(shown.actions[0].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void dontAskAgainTurnsThePhotoReminderOff() {
        PostingPrefs.getInstance().setPostingPhotos(true);
        Robolectric.buildService(DaemonService.class, DaemonService.getServiceIntent(RuntimeEnvironment.getApplication())).create().startCommand(0, 1);
        assertTrue(PostingPrefs.getInstance().isPostingPhotos());

        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(DaemonService.getPhotoDisableIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(PostingPrefs.getInstance().isPostingPhotos());
    }
}
