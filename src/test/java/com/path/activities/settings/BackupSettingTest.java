package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A backup asked for from the settings' backup row reaches the stand-in; its date shows, and again from the history when the settings reopen. */
@RunWith(RobolectricTestRunner.class)
public class BackupSettingTest {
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
    public void backupIsRequestedAndReadBackFromTheHistory() throws Exception {
        Activity activity = open();
        Views.tap(activity.findViewById(R.id.backup_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_input)).setText("bo@");
        dialog.findViewById(R.id.send_button).performClick();
        assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.email_input)).setText("bo@example.com");
        dialog.findViewById(R.id.send_button).performClick();
        String status = activity.getString(R.string.backup_result_desc_format, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        StandIn.waitFor(() -> status.contentEquals(((TextView) activity.findViewById(R.id.backup_status)).getText()));

        Activity reopened = open();
        StandIn.waitFor(() -> status.contentEquals(((TextView) reopened.findViewById(R.id.backup_status)).getText()));
    }

    private static Activity open() {
        return VideoSettingFragmentTest.open(MainSettingsFragment.class).get();
    }
}
