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
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.SettingsActivity;
import com.path.activities.settings.MainSettingsFragment;
import com.path.activities.settings.VideoSettingFragmentTest;
import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.base.activities.composers.ComposeMusicFragment;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.base.nux2.Nux2LoginTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.prefs.PostingPrefs;
import com.path.server.path.model2.ItunesMusic;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * DaemonService's reminders: once a user logged in through the splash turns Settings -> Notifications -> New photos
 * on, a new photo in the media store is offered for sharing, its "don't ask again" turns the
 * reminder off; a song a music app announces is offered for posting in the music composer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {
    @Test
    public void aNewPhotoShowsTheReminderOnceTheUserTurnsItOn() throws Exception {
        Phone.setUp();
        ApiServer api = StandIn.start();
        try {
            Robolectric.buildService(DaemonService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1); // KirbyApp starts it
            Nux2LoginTest.logInFromSplash(api, "ann@example.com", "secret1", "Ann", "Lee");
            PerfAnalyzer.markAppInitialized();
            SettingsActivity main = VideoSettingFragmentTest.open(MainSettingsFragment.class).get();
            Views.tap(VideoSettingFragmentTest.row(main, main.getString(R.string.settings_section_title_notifications)));
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            Field loader = BaseSettingsFragment.class.getDeclaredField("loader");
            loader.setAccessible(true);
            Object fragment = settings.get().getSupportFragmentManager().getFragments().get(0);
            StandIn.waitFor(() -> loader.get(fragment) == null);
            View row = VideoSettingFragmentTest.row(settings.get(), settings.get().getString(R.string.settings_notify_new_photos));
            Views.tap(row.findViewById(R.id.settings_value_phone)); // the New photos switch
            ShadowLooper.idleMainLooper();
            Phone.addPhoto("/sdcard/DCIM/beach.jpg", "Camera");
        } finally {
            api.stop();
        }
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

    @Test
    public void aPlayingSongShowsTheMusicReminderWhoseTapFindsIt() throws Exception {
        ApiServer api = StandIn.start();
        try {
            StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
            PerfAnalyzer.markAppInitialized();
            PostingPrefs.getInstance().setPostingMusic(true);
            Robolectric.buildService(DaemonService.class, DaemonService.getServiceIntent(RuntimeEnvironment.getApplication())).create().startCommand(0, 1);
            Context app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Night Drive").putExtra("artist", "Sample Artist"));
            ShadowLooper.idleMainLooper();

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = shadowOf(manager).getNotification(548373);
            assertEquals(app.getString(R.string.notify_posting_music_title), shadowOf(shown).getContentTitle().toString());
            assertEquals(app.getString(R.string.notify_posting_music_content_with_artist, "night drive", "sample artist"), shadowOf(shown).getContentText().toString());
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent(); // a path://compose/music link
            assertEquals(KirbyEntryPointActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
            KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class, tap).setup().get();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(entry).getNextStartedActivity();
            assertEquals(ComposeMediaActivity.class.getName(), next.getComponent().getClassName());
            ComposeMediaActivity media = Robolectric.buildActivity(ComposeMediaActivity.class, next).setup().get();
            ListView list = null;
            for (Fragment f : media.getSupportFragmentManager().getFragments()) {
                list = f instanceof ComposeMusicFragment ? (ListView) f.getView().findViewById(R.id.list_view) : list;
            }
            ListView results = list; // the music tab searched "night drive sample artist"
            StandIn.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return results.getAdapter() != null && results.getCount() > 0;
            });
            assertEquals(1, results.getCount());
            assertEquals("Night Drive", ((ItunesMusic) results.getItemAtPosition(0)).trackName);
        } finally {
            api.stop();
        }
    }
}
