package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.activities.SettingsActivity;
import com.path.base.UserSession;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A gender picked in the account settings is saved at the stand-in; disabling the account there signs it out for
 * good; deleting it, confirmed with the password (a wrong one asked again), removes it and logs out to the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDisableItemTest {
    private ApiServer api;
    private String userId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        userId = StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void genderIsSavedAndTheAccountDisabled() throws Exception {
        ActivityController<SettingsActivity> controller = VideoSettingFragmentTest.open(AccountSettingsFragment.class);
        SettingsActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        Field loader = BaseSettingsFragment.class.getDeclaredField("loader");
        loader.setAccessible(true);
        Object fragment = activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> loader.get(fragment) == null);
        Views.tap(root.findViewById(R.id.settings_gender_female));
        controller.pause(); // leaving the screen sends the change
        StandIn.waitFor(() -> "female".equals(SettingsController.getInstance().fetchSettings(true).user_gender));
        controller.resume();

        ArrayList<View> texts = new ArrayList<>();
        root.findViewsWithText(texts, activity.getString(R.string.settings_disable_account), View.FIND_VIEWS_WITH_TEXT);
        View row = texts.get(texts.size() - 1);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        Views.tap(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "disable", before "delete"
        StandIn.waitFor(() -> !api.isSignedIn(userId));
        assertThrows(Exception.class, () -> PathApiClient.getInstance().authenticate("bo@example.com", "secret2"));
    }

    @Test
    public void deletingTheAccountRemovesItAndLogsOut() throws Exception {
        SettingsActivity activity = VideoSettingFragmentTest.openAccount();
        View row = VideoSettingFragmentTest.row(activity, activity.getString(R.string.settings_disable_account));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        Views.tap(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "delete"
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // confirmed
        ShadowLooper.idleMainLooper();

        AlertDialog wrong = (AlertDialog) ShadowAlertDialog.getLatestDialog(); // the password prompt
        ((EditText) wrong.findViewById(R.id.edit_text)).setText("secret3");
        wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestDialog() != wrong
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.edit_text) != null); // asked again, with the error
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(View.VISIBLE, again.findViewById(R.id.error_text).getVisibility());
        ((EditText) again.findViewById(R.id.edit_text)).setText("secret2");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity entry = Robolectric.buildActivity(EntryPointActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(NuxSplashScreen.class.getName(), next.getComponent().getClassName());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertThrows(Exception.class, () -> PathApiClient.getInstance().authenticate("bo@example.com", "secret2"));
    }
}
