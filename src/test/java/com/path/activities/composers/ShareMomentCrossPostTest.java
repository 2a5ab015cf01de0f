package com.path.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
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

import java.util.Collections;
import java.util.List;

/** C13: a thought shared with Twitter switched on asks the server to cross-post it; Facebook's sign-in is refused, so it stays off. */
@RunWith(RobolectricTestRunner.class)
public class ShareMomentCrossPostTest {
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
    public void thoughtIsCrossPostedToTwitter() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/thought"))).setup().get();
        ShadowLooper.idleMainLooper();
        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        share.checkboxFacebook.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(share.checkboxFacebook.isChecked()); // the Facebook sign-in stand-in refuses
        share.checkboxTwitter.performClick();
        share.editText.setText("off to the coast");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));

        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(Collections.singletonList("twitter"), api.getSharing(feed.get(0).id));
    }
}
