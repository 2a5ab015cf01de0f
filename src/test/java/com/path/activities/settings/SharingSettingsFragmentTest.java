package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.observable.SocialNetworkObserver.SocialNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The sharing screen lists the networks the server offers, each row with its connect button; a Facebook sign-in
 * there is refused by the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingSettingsFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        api.setSyndication("facebook_enabled", true);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void networksListedAndFacebookSignInRefused() throws Exception {
        SettingsActivity activity = VideoSettingFragmentTest.open(SharingSettingsFragment.class).get();
        View root = activity.getWindow().getDecorView();
        StandIn.waitFor(() -> Views.hasText(root, activity.getString(SocialNetwork.FACEBOOK.textId))); // shown once the settings' features load
        for (SocialNetwork network : new SocialNetwork[]{SocialNetwork.FACEBOOK, SocialNetwork.TWITTER, SocialNetwork.GMAIL}) {
            assertTrue(network.name(), Views.hasText(root, activity.getString(network.textId)));
        }
        // each row's button connects the network the row names, not Facebook
        View twitterRow = (View) VideoSettingFragmentTest.find(root, activity.getString(SocialNetwork.TWITTER.textId)).getParent();
        assertEquals("Connect", ((TextView) twitterRow.findViewById(R.id.network_button)).getText().toString());
        View facebookRow = (View) VideoSettingFragmentTest.find(root, activity.getString(SocialNetwork.FACEBOOK.textId)).getParent();
        Views.tap(facebookRow.findViewById(R.id.network_button));
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        assertEquals(activity.getString(R.string.error_auth_facebook),
                String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
