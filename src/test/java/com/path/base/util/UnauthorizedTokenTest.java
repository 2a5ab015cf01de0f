package com.path.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.SettingsActivity;
import com.path.base.UserSession;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A token the server no longer accepts (401) tells the user the login changed and logs out to sign in again. */
@RunWith(RobolectricTestRunner.class)
public class UnauthorizedTokenTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        String userId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        // another device logs the same session out at the server
        PathApiClient.getInstance().logout(UserSession.getInstance().getToken(), null, false);
        assertFalse(api.isSignedIn(userId));
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void rejectedTokenLeadsToLogout() throws Exception {
        KirbyEntryPointActivity link = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://app/settings"))).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(link).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.error_login_changed), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EntryPointActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("for_logout", false));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
