package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.controllers.SettingsController;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A malformed e-mail is refused on the spot; a new one, confirmed with the password, reaches the stand-in. */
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
        SettingsActivity activity = VideoSettingFragmentTest.openAccount();
        EditText email = VideoSettingFragmentTest.row(activity, "bo@example.com").findViewById(R.id.settings_value);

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
