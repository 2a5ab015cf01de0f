package com.path.activities.feed;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.path.activities.MainActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.jobs.moment.PostNormalMomentJob;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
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

/** B1: the home screen's timeline tab loads a moment the server holds and shows its text. */
@RunWith(RobolectricTestRunner.class)
public class PersistentFeedFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void homeTimelineShowsAPostedThought() throws Exception {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.thought);
        data.thought = "a quiet evening";
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        View root = main.getWindow().getDecorView();
        StandIn.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PersistentFeedFragment) { // the timeline tab: scroll past the cover to the first moment
                    PersistentFeedFragment timeline = (PersistentFeedFragment) fragment;
                    timeline.listView.setSelection(timeline.listView.getHeaderViewsCount());
                    break;
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(root, "a quiet evening");
        });
        assertTrue(Views.hasText(root, "a quiet evening"));
    }
}
