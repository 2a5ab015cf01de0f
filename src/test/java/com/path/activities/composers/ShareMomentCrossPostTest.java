package com.path.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.oauth.FoursquareOauthActivity;
import com.path.activities.oauth.TumblrOauthActivity;
import com.path.activities.oauth.TwitterOauthActivity;
import com.path.activities.oauth.WordPressOauthActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.ImageToggleButton;
import com.path.server.path.model2.Moment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A cross-post toggle for a network whose account is not connected stays off: Facebook's sign-in is refused, and
 * Twitter's, Tumblr's, Foursquare's and WordPress's toggles open their network's sign-in instead of switching on; the
 * posted thought asks the server to cross-post it nowhere.
 */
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
    public void unconnectedNetworksStayOff() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/thought"))).setup().get();
        ShadowLooper.idleMainLooper();
        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        Views.tap(share.checkboxFacebook);
        ShadowLooper.idleMainLooper();
        assertFalse(share.checkboxFacebook.isChecked()); // the Facebook sign-in stand-in refuses

        ImageToggleButton[] toggles = {share.checkboxTwitter, share.checkboxTumblr, share.checkboxFoursquare, share.checkboxWordPress};
        Class<?>[] signIns = {TwitterOauthActivity.class, TumblrOauthActivity.class, FoursquareOauthActivity.class, WordPressOauthActivity.class};
        for (int i = 0; i < toggles.length; i++) {
            Views.tap(toggles[i]);
            assertFalse(toggles[i].isChecked());
            ShadowActivity.IntentForResult signIn = shadowOf(share).getNextStartedActivityForResult();
            assertEquals(signIns[i].getName(), signIn.intent.getComponent().getClassName());
        }
        share.editText.setText("off to the coast");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));

        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertTrue(api.getSharing(feed.get(0).id) == null || api.getSharing(feed.get(0).id).isEmpty());
    }
}
