package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** L2: a malformed e-mail is refused on the spot; a new one, confirmed with the password, reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailItemTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void emailChangedWithThePassword() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), SettingsActivity.class, AccountSettingsFragment.class, null, null)).setup().get();
        Object fragment = activity.getSupportFragmentManager().getFragments().get(0);
        Field loader = BaseSettingsFragment.class.getDeclaredField("loader");
        loader.setAccessible(true);
        StandIn.waitFor(() -> loader.get(fragment) == null);
        EditText email = ((View) VideoSettingFragmentTest.find(activity.getWindow().getDecorView(), "bo@example.com").getParent())
                .findViewById(R.id.settings_value);

        email.requestFocus();
        email.setText("bo.example.com");
        activity.onBackPressed(); // leaving the focused field sends what was typed
        assertEquals(activity.getString(R.string.settings_me_invalid_email_error),
                String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        email.requestFocus();
        email.setText("bo@mail.test");
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.edit_text)).setText("secret2");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "bo@mail.test".equals(SettingsController.getInstance().fetchSettings(true).user_primary_email));
    }
}
