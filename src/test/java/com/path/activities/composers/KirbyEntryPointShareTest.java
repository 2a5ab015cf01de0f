package com.path.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.YoutubePreviewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A text shared from another app (SEND text/plain) to the launcher opens the share screen holding it; a YouTube
 * link typed after it gets its preview, which stays open with its title, and posted, the moment reaches the server with
 * it and shows as a YouTube row in the home timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class KirbyEntryPointShareTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void sharedTextIsComposedAndPosted() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Harbour").putExtra(Intent.EXTRA_TEXT, "boats at dawn");
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class, send).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), next.getComponent().getClassName());

        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class, next).setup().get();
        assertEquals("Harbour\n\nboats at dawn", share.editText.getText().toString());
        share.editText.append(" https://www.youtube.com/watch?v=dQw4w9WgXcQ"); // typed: its preview shows
        StandIn.waitFor(() -> share.urlPreviewLayer.shown && share.urlPreviewLayer.urlPreview != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the preview stays open, its title shown
        assertEquals(BaseViewUtils.dpToPx(40), share.urlPreviewLayer.getHeight());
        assertTrue(Views.hasText(share.urlPreviewLayer, "youtube.com/watch?v=dQw4w9WgXcQ"));
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));

        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(Moment.MomentType.thought, feed.get(0).type);
        assertEquals("Harbour\n\nboats at dawn https://www.youtube.com/watch?v=dQw4w9WgXcQ", feed.get(0).headline);
        assertEquals("dQw4w9WgXcQ", feed.get(0).urlPreview.getSource().getData().getYoutubeSingle().getSdk());

        MainActivity home = PersistentFeedFragmentTest.openHomeTimeline(); // its row: the YouTube card with the link's domain
        PersistentFeedFragmentTest.scrollUntil(home, list -> Views.find(list, YoutubePreviewLayout.class) != null
                && Views.find(list, YoutubePreviewLayout.class).isShown());
        assertTrue(Views.hasText(Views.find(home.getWindow().getDecorView(), YoutubePreviewLayout.class), "youtube.com"));
    }

    @Test
    public void sharedImageWithoutItsStreamIsTurnedAway() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg"); // the other app put no stream in it
        KirbyEntryPointActivity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class, send).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
    }
}
