package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.model.UserModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An open id with a bad character is refused by the stand-in; a good one, confirmed, activates the open account. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountSettingsFragmentTest {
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
    public void openIdIsClaimed() throws Exception {
        SettingsActivity activity = VideoSettingFragmentTest.open(OpenAccountSettingsFragment.class).get();
        TextView redeem = activity.findViewById(R.id.redeem_button);
        StandIn.waitFor(() -> activity.getString(R.string.open_id_activate).contentEquals(redeem.getText())); // the row is bound once the settings load
        EditText openId = activity.findViewById(R.id.open_id_input);
        openId.setText("bo-kim");
        Views.tap(redeem);
        StandIn.waitFor(() -> activity.getString(R.string.open_id_error_format).equals(ShadowToast.getTextOfLatestToast()));

        openId.setText("Bo.Kim ");
        Views.tap(redeem);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // the confirm, after the check's progress
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.open_id_successfully_activated), ShadowToast.getTextOfLatestToast());
        assertEquals("bo.kim", UserModel.getInstance().loadMe().openId);
        assertTrue(UserModel.getInstance().loadMe().isPublicAccount());
    }
}
