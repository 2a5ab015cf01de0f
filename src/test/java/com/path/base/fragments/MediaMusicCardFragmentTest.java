package com.path.base.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A music moment tapped in the home timeline opens its card; its play button plays the preview, back stops it. */
@RunWith(RobolectricTestRunner.class)
public class MediaMusicCardFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void playStartsThePreviewAndBackStopsIt() throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.music);
        data.music = PathApiClient.getInstance().searchMusic("Morning", 20).get(0); // the song the picker finds
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(data.music.previewUrl), new ShadowMediaPlayer.MediaInfo(30000, 0));
        PersistentFeedFragmentTest.post(data);

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View[] media = new View[1];
        PersistentFeedFragmentTest.scrollUntil(main, list -> (media[0] = list.findViewById(R.id.media_view)) != null && media[0].isShown());
        Views.tap(media[0]);
        MediaMusicCardFragment[] card = new MediaMusicCardFragment[1];
        StandIn.waitFor(() -> (card[0] = (MediaMusicCardFragment) main.getSupportFragmentManager().findFragmentByTag("MEDIA_POPOVER")) != null
                && card[0].musicState == MediaMusicCardFragment.MusicState.MUSIC_STOPPED);

        ImageView play = card[0].mediaCoverImagePlay;
        Views.tap(play);
        StandIn.waitFor(() -> { // the preview runs as the clock does
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return MyMediaPlayer.getInstance().getCurrentPosition() > 0;
        });
        assertEquals(R.drawable.popover_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        card[0].getDialog().onBackPressed();
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MEDIA_POPOVER") == null);
        assertFalse(MyMediaPlayer.getInstance().isPlaying());
    }
}
