package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.SettingsActivity;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings' log-out row logs this device out: the stand-in drops the session and the splash shows again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutSettingTest {
    private ApiServer api;
    private String userId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        userId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void logoutRowEndsTheSessionAndShowsTheSplash() throws Exception {
        Activity entry = logOutThroughTheSettingsRow();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(NuxSplashScreen.class.getName(), next.getComponent().getClassName());
        assertFalse(UserSession.getInstance().isLoggedIn());
        StandIn.waitFor(() -> !api.isSignedIn(userId));
        assertFalse(api.isSignedIn(userId));
    }

    @Test
    public void logoutTellsItsTokenOnlyToAppsHoldingTheLogoutPermission() throws Exception {
        List<String> tokens = new ArrayList<>(); // an app's receiver of the logout notice, without the permission
        App.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("TOKEN_KEY"));
            }
        }, new IntentFilter("com.path.ACTION_LOGOUT"), Context.RECEIVER_EXPORTED);
        logOutThroughTheSettingsRow();
        StandIn.waitFor(() -> !api.isSignedIn(userId));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(App.getInstance()).getBroadcastIntents().stream().anyMatch(i -> "com.path.ACTION_LOGOUT".equals(i.getAction())));
        assertEquals(Collections.emptyList(), tokens);
    }

    private Activity logOutThroughTheSettingsRow() {
        KirbyEntryPointActivity link = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://app/settings"))).setup().get();
        Intent settingsIntent = shadowOf(link).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        ShadowLooper.idleMainLooper();
        View row = findText(settings.getWindow().getDecorView(), settings.getString(R.string.menu_item_logout));
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        Views.tap(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent logout = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(EntryPointActivity.class, logout).setup().get();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
