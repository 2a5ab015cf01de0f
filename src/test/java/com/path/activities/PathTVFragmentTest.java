package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import android.support.v7.widget.RecyclerView;

import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.activities.OpenMomentDetailFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.MomentController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.video.PrepareMomentForUploadJob;
import com.path.jobs.video.PrepareMomentForUploadJobTest;
import com.path.server.path.request.MomentData;
import com.path.base.util.CameraController;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * path://explore/pathtv lists the video moments the server holds (no thought) under its section, each cell with its
 * video's cover frame; a cell opens its moment.
 */
@RunWith(RobolectricTestRunner.class)
public class PathTVFragmentTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void pathTvListsVideoMoments() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        PersistentFeedFragmentTest.post(PersistentFeedFragmentTest.thought("a quiet evening"));
        MomentData video = PrepareMomentForUploadJobTest.video("reef.mp4", CameraController.VideoPostProcessState.SUCCEED);
        video.comment = "a dive at the reef";
        NormalJobManager.getInstance().addJob(new PrepareMomentForUploadJob(video));
        StandIn.waitFor(() -> MomentController.getInstance().getCachedServerId(video.customId) != null);

        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://explore/pathtv"))).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        Activity tv = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        View root = tv.getWindow().getDecorView();
        RecyclerView list = tv.findViewById(R.id.recycler);
        StandIn.waitFor(() -> Views.hasText(root, "Videos") && list.getChildCount() == 2); // the section's header and one cell
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon_type).getVisibility()); // marked as a video
        ImageView tile = list.getChildAt(1).findViewById(R.id.thumbnail_view); // the video's 32-pixel cover frame
        StandIn.waitFor(() -> tile.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth() == 32);
        Views.tap(list.getChildAt(1));
        StandIn.waitFor(() -> shadowOf(tv).peekNextStartedActivity() != null);
        Intent moment = shadowOf(tv).getNextStartedActivity();
        assertEquals(OpenMomentDetailFragment.class.getName(), moment.getStringExtra("INTENT_FRAGMENT")); // the video moment opens
        assertEquals("path://moments/" + MomentController.getInstance().getCachedServerId(video.customId) + "/open", String.valueOf(moment.getExtras().get("INTENT_URI")));
    }
}
