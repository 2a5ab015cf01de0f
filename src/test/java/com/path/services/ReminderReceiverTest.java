package com.path.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.path.prefs.PostingPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J6: the photo reminder's "don't ask again" action, sent while DaemonService runs, turns the photo reminder off. */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {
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
