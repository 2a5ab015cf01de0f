package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.R;
import com.path.base.controllers.SettingsController;
import com.path.base.util.CameraController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.MomentController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.video.PrepareMomentForUploadJob;
import com.path.jobs.video.PrepareMomentForUploadJobTest;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The Path TV page's search row opens the Path TV search, where a word finds the video holding it
 * (explore/search/videos); its link path://explore/search/pathtv opens it too.
 */
@RunWith(RobolectricTestRunner.class)
public class PathTVSearchActivityTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void searchFindsTheVideoWithTheWord() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        SettingsController.getInstance().fetchSettings(true); // as the login task does: its features turn the search row on
        PerfAnalyzer.markAppInitialized();
        String reef = video("reef.mp4", "a dive at the reef");
        video("hills.mp4", "a walk in the hills");

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://explore/pathtv"))).setup().get();
        Activity tv = open(entry);
        RecyclerView page = tv.findViewById(R.id.recycler);
        StandIn.waitFor(() -> page.getChildCount() > 0 && page.getChildAt(0).findViewById(R.id.search_header).getVisibility() == View.VISIBLE);
        Views.tap(page.getChildAt(0).findViewById(R.id.search_header)); // the search row on top of the page
        PathTVSearchActivity search = (PathTVSearchActivity) open(tv);
        ExploreSearchPathTVFragment videos = (ExploreSearchPathTVFragment) search.getSupportFragmentManager().getFragments().get(0);

        videos.searchField.setText("reef");
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the field waits for the typing to stop
            return videos.items.size() == 1 && videos.recyclerView.getChildCount() == 2; // the section's header and one video
        });
        assertEquals(reef, videos.items.get(0).moment.id);

        // the search's own link opens it too, not the hashtag results for "pathtv" that explore/search/{query} would give
        Activity link = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://explore/search/pathtv"))).setup().get();
        assertTrue(open(link) instanceof PathTVSearchActivity);
    }

    /** Posts a video moment with its caption; its server id. */
    private static String video(String file, String caption) throws Exception {
        MomentData video = PrepareMomentForUploadJobTest.video(file, CameraController.VideoPostProcessState.SUCCEED);
        video.comment = caption;
        NormalJobManager.getInstance().addJob(new PrepareMomentForUploadJob(video));
        StandIn.waitFor(() -> MomentController.getInstance().getCachedServerId(video.customId) != null);
        return MomentController.getInstance().getCachedServerId(video.customId);
    }

    /** The screen the activity started, built from its intent. */
    private static Activity open(Activity from) throws Exception {
        StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
}
