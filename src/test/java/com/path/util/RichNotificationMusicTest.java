package com.path.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.receivers.RichNotificationClickReceiver;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.gcm.GcmNotifier;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.server.path.response2.SettingsResponse;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/** A friend's song pushed as a new moment shows a rich notification whose play button plays the song's preview through the app's player; its stop button then stops it. */
@RunWith(RobolectricTestRunner.class)
public class RichNotificationMusicTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void playAndStopThePreviewFromTheNotification() throws Exception {
        api = StandIn.start();
        String bo = StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        String ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(ann, bo);
        MomentData data = new MomentData(); // Bo's song, posted from his phone
        data.setMomentType(Moment.MomentType.music);
        data.music = PathApiClient.getInstance().searchMusic("Morning", 20).get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(data.music.previewUrl), new ShadowMediaPlayer.MediaInfo(30000, 0));
        PathApiClient.getInstance().postMoment(data, false);
        String momentId = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).id;
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate("ann@example.com", "secret1"), "ann@example.com");
        PerfAnalyzer.markAppInitialized();
        SettingsResponse.Settings settings = SettingsController.getInstance().fetchSettings(true);
        settings.getAppSettings().setPathNotificationsMoment(true); // Ann takes new-moment notifications
        PathApiClient.getInstance().updateSharingSettings(settings);
        SettingsController.getInstance().fetchSettings(true);

        Context app = RuntimeEnvironment.getApplication();
        GcmNotifier.getInstance().showNotification(app, new Intent().putExtra("activity", "new-moment")
                .putExtra("view_uri", new MomentUri(momentId, false).toString()).putExtra("message", "Bo shared a song"));
        new RichNotificationClickReceiver().onReceive(app, button(app, momentId, "/play_music/"));
        StandIn.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return MyMediaPlayer.getInstance().getCurrentPosition() > 0; // the preview runs (the player knows no other source)
        });
        new RichNotificationClickReceiver().onReceive(app, button(app, momentId, "/stop_music/")); // the redrawn notification's button
        StandIn.waitFor(() -> !MyMediaPlayer.getInstance().isPlaying());
    }

    /** The moment's notification once its play/pause button holds the given action; the intent a tap on it sends. */
    private static Intent button(Context app, String momentId, String action) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent[] tapped = new PendingIntent[1];
        StandIn.waitFor(() -> {
            Notification shown = shadowOf(manager).getNotification(momentId.hashCode());
            tapped[0] = null;
            if (shown != null) {
                shown.contentView.apply(app, null, (view, pending, response) -> (tapped[0] = pending) != null).findViewById(R.id.action_button).performClick();
            }
            return tapped[0] != null && shadowOf(tapped[0]).getSavedIntent().getStringExtra("uri").contains(action);
        });
        return shadowOf(tapped[0]).getSavedIntent();
    }
}
