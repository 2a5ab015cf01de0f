package com.path.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.CameraController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.ExploreGrid1ItemView;
import com.path.base.views.YoutubeMomentItemView;
import com.path.controllers.MomentController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.video.PrepareMomentForUploadJob;
import com.path.jobs.video.PrepareMomentForUploadJobTest;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.video.youtubeview.YouTubePlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A video's cell in explore opens its page (VideoRecommendFragment), which asks the stand-in's video/page for the
 * video and its suggestions: the other video is drawn below it as a suggestion cell (ExploreGrid1ItemView). A shared
 * YouTube link's cell opens its page too, whose YouTube row holds the link's video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecommendFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void exploreVideoOpensItsPage() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData link = PersistentFeedFragmentTest.thought("a quiet evening https://youtu.be/dQw4w9WgXcQ");
        link.urlPreview = PathApiClient.getInstance().getUrlPreview("https://youtu.be/dQw4w9WgXcQ"); // as the share screen fetches it
        PersistentFeedFragmentTest.post(link);
        video("harbor.mp4", "boats in the harbor");
        String bay = video("bay.mp4", "sunset over the bay"); // the newest: explore's first cell

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://explore"))).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        Activity explore = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        RecyclerView grid = explore.findViewById(R.id.recycler);
        StandIn.waitFor(() -> Views.hasText(grid, "Moments") && grid.getChildCount() == 4); // the header and three cells
        Views.tap(grid.getChildAt(1));
        StandIn.waitFor(() -> shadowOf(explore).peekNextStartedActivity() != null);
        Intent page = shadowOf(explore).getNextStartedActivity();
        assertEquals(VideoRecommendFragment.class.getName(), page.getStringExtra("INTENT_FRAGMENT"));
        assertEquals("path://moments/" + bay + "/recommend/youtube", String.valueOf(page.getExtras().get("INTENT_URI")));

        Activity video = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page)
                .setup().get();
        RecyclerView list = video.findViewById(R.id.recycler);
        // the video, and below it the other video as a suggestion (the YouTube thought is none)
        StandIn.waitFor(() -> {
            list.scrollBy(0, 100); // down past the video's picture
            return list.getChildCount() >= 2 && list.getChildAt(1) instanceof ExploreGrid1ItemView;
        });
        assertTrue(Views.hasText(list.getChildAt(1), "boats in the harbor"));
        assertTrue(list.getChildAt(1).findViewById(R.id.thumbnail_view).getWidth() > 0);

        Views.tap(grid.getChildAt(3)); // the YouTube link's cell, the oldest
        StandIn.waitFor(() -> shadowOf(explore).peekNextStartedActivity() != null);
        Intent youtube = shadowOf(explore).getNextStartedActivity();
        assertEquals(VideoRecommendFragment.class.getName(), youtube.getStringExtra("INTENT_FRAGMENT"));
        Activity linkPage = Robolectric.buildActivity(Class.forName(youtube.getComponent().getClassName()).asSubclass(Activity.class), youtube)
                .setup().get();
        RecyclerView rows = linkPage.findViewById(R.id.recycler);
        StandIn.waitFor(() -> rows.getChildCount() >= 1 && rows.getChildAt(0) instanceof YoutubeMomentItemView);
        YoutubeMomentItemView row = (YoutubeMomentItemView) rows.getChildAt(0);
        assertEquals("dQw4w9WgXcQ", row.getMoment().urlPreview.getSource().getData().getYoutubeSingle().getSdk());
        assertNotNull(((YouTubePlayerView) row.findViewById(R.id.youtube_player)).getFragment()); // its player holds the video
    }

    private static String video(String file, String caption) throws Exception {
        MomentData video = PrepareMomentForUploadJobTest.video(file, CameraController.VideoPostProcessState.SUCCEED);
        video.comment = caption;
        NormalJobManager.getInstance().addJob(new PrepareMomentForUploadJob(video));
        StandIn.waitFor(() -> MomentController.getInstance().getCachedServerId(video.customId) != null);
        return MomentController.getInstance().getCachedServerId(video.customId);
    }
}
