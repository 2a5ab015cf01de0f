package com.path.jobs.moment;

import static org.junit.Assert.assertTrue;

import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.activities.feed.dataAdapters.FeedAdapterListener;
import com.path.activities.feed.dataAdapters.MixedFeedDataAdapter;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.CoverstoryInfo;
import com.path.server.path.model2.Feed;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The home feed loads a moment posted to the server and hands it to the feed screen's adapter. */
@RunWith(RobolectricTestRunner.class)
public class LoadFeedAboveJobTest {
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
    public void homeFeedShowsAPostedThought() throws Exception {
        MomentData data = PersistentFeedFragmentTest.thought("a quiet evening");
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();

        List<FeedMomentRow> shown = new ArrayList<>();
        MixedFeedDataAdapter home = new MixedFeedDataAdapter(Feed.MIXED_FEED_ID);
        home.listener = new FeedAdapterListener() {
            @Override public void onError() { }
            @Override public void onFeedRefreshed(List<? extends FeedMomentRow> rows, List<AdCard> ads, CoverstoryInfo info) {
                shown.addAll(rows);
            }
            @Override public void onPageLoaded(List<? extends FeedMomentRow> rows, CoverstoryInfo info) {
                shown.addAll(rows);
            }
            @Override public void onLoadFailed() { }
            @Override public void onRefresh() { }
            @Override public boolean containsAds(List<AdCard> ads) { return false; }
        };
        new LoadFeedAboveJob(home, false, null, null, 10, "NORMAL").onRun();
        ShadowLooper.idleMainLooper();

        List<String> texts = new ArrayList<>();
        for (FeedMomentRow row : shown) {
            texts.add(row.getMoment().headline);
        }
        assertTrue(texts.contains("a quiet evening"));
    }
}
