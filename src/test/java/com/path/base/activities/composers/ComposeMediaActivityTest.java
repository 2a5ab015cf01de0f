package com.path.base.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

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

/** C5-C8: path://compose_movie opens the media picker on its film tab; a found film is posted as a moment. */
@RunWith(RobolectricTestRunner.class)
public class ComposeMediaActivityTest {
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
    public void foundFilmIsPosted() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose_movie"))).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ComposeMediaActivity.class.getName(), next.getComponent().getClassName());

        ComposeMediaActivity media = Robolectric.buildActivity(ComposeMediaActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = null;
        for (Fragment f : media.getSupportFragmentManager().getFragments()) {
            if (f instanceof ComposeMovieFragment) {
                list = f.getView().findViewById(R.id.list_view);
            }
        }
        EditText query = media.getWindow().getDecorView().findViewById(R.id.home_friends_search_field);
        query.setText("quiet");
        ListView results = list;
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return results.getAdapter() != null && results.getCount() == 1;
        });
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        Intent share = shadowOf(media).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), share.getComponent().getClassName());

        ShareMomentActivity screen = Robolectric.buildActivity(ShareMomentActivity.class, share).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(1, feed.size());
        assertEquals(Moment.MomentType.movie, feed.get(0).type);
        assertEquals("The Quiet Harbour", feed.get(0).getMovie().getTitle());
    }
}
