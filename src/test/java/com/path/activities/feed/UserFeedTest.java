package com.path.activities.feed;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** H1: a user's feed screen shows the user's name on the cover and the user's moment. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void userFeedShowsTheNameAndAPostedThought() throws Exception {
        PersistentFeedFragmentTest.post(PersistentFeedFragmentTest.thought("a quiet evening"));

        PortraitFragmentActivity feed = Robolectric.buildActivity(PortraitFragmentActivity.class,
                PersistentFeedFragment.userFeedIntent(RuntimeEnvironment.getApplication(), UserModel.getInstance().getMe())).setup().get();
        View root = feed.getWindow().getDecorView();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(root, "Ann Lee");
        });
        assertTrue(Views.hasText(root, "Ann Lee"));

        PersistentFeedFragmentTest.scrollUntil(feed, list -> Views.hasText(root, "a quiet evening"));
        assertTrue(Views.hasText(root, "a quiet evening"));
    }
}
