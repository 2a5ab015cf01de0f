package com.path.internaluri.providers.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.feed.CoverPhotoTest;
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

import java.io.File;
import java.util.List;

/** C3: path://compose_photo/1 opens the picker; the picked image goes through the share screen to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComposePhotoUriTest {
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
    public void pickedPhotoIsPosted() throws Exception {
        File picked = CoverPhotoTest.picture("picked.jpg");
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose_photo/1"))).setup().get();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(entry).getNextStartedActivity();
        assertNotNull(picker);
        shadowOf(entry).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent share = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), share.getComponent().getClassName());

        ShareMomentActivity screen = Robolectric.buildActivity(ShareMomentActivity.class, share).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(1, feed.size());
        assertEquals(Moment.MomentType.photo, feed.get(0).type);
        assertNotNull(feed.get(0).getPhotoForDisplay());
    }
}
