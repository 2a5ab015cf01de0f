package com.path.base.nux2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.path.R;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * "forgot password" on the login screen asks the stand-in for a reset mail; a bad address and an unknown one are
 * refused. A phone number instead gets a code texted to the number an account verified (an unknown one refused), and
 * the confirm screen's right code (not a wrong one) has the reset mail sent.
 */
@RunWith(RobolectricTestRunner.class)
public class Nux2ResetPasswordTest {
    private ApiServer api;
    private String annId;

    @Before
    public void startApiStandIn() throws Exception {
        api = StandIn.start();
        annId = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stopApiStandIn() {
        api.stop();
    }

    @Test
    public void resetMailIsRequested() throws Exception {
        Nux2Activity nux = openReset();
        EditText address = nux.findViewById(R.id.nux_rst_pwd_email);
        address.setText("ann at example");
        Views.tap(nux.findViewById(R.id.next_btn));
        assertEquals(nux.getString(R.string.nux_invalid_email_or_phone), String.valueOf(address.getError()));

        address.setText("bob@example.com");
        Views.tap(nux.findViewById(R.id.next_btn));
        assertEquals(nux.getString(R.string.nux_reset_pwd_failed_title), shadowOf(waitForAlert()).getTitle().toString());

        address.setText("ann@example.com");
        Views.tap(nux.findViewById(R.id.next_btn));
        AlertDialog sent = waitForAlert();
        assertEquals(nux.getString(R.string.nux2_check_email), shadowOf(sent).getTitle().toString());
        assertEquals(nux.getString(R.string.nux_pwd_resetted_message_by_sms_more, "ann@example.com"), shadowOf(sent).getMessage().toString());
    }

    @Test
    public void resetCodeIsTextedToAVerifiedPhone() throws Exception {
        api.setPhone(annId, "+14155550123");
        Nux2Activity nux = openReset();
        EditText phone = nux.findViewById(R.id.nux_rst_pwd_email);
        phone.setText("+14155550199");
        Views.tap(nux.findViewById(R.id.next_btn));
        assertEquals(nux.getString(R.string.nux_reset_pwd_failed_title), shadowOf(waitForAlert()).getTitle().toString());

        phone.setText("+14155550123");
        Views.tap(nux.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> nux.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Nux2ConfirmFragment);
        Nux2ConfirmFragment confirm = (Nux2ConfirmFragment) nux.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(nux.getString(R.string.nux2_signup_texted_code, "+1\u00A0415-555-0123"), confirm.title.getText().toString());
        confirm.code.setText("12345");
        Views.tap(confirm.buttonVerify);
        assertEquals(nux.getString(R.string.nux_verification_error_code), shadowOf(waitForAlert()).getTitle().toString());

        confirm.code.setText(api.getSmsCode("+14155550123"));
        Views.tap(confirm.buttonVerify);
        assertEquals(nux.getString(R.string.nux_pwd_resetted_message_by_sms, "a***@example.com"), shadowOf(waitForAlert()).getMessage().toString());
    }

    private static Nux2Activity openReset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nux2Activity.class)
                .putExtra("classExtra", Nux2LoginFragment.class).putExtra("stateExtra", 1);
        Nux2Activity nux = Robolectric.buildActivity(Nux2Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Views.tap(nux.findViewById(R.id.forgot_password));
        ShadowLooper.idleMainLooper();
        return nux;
    }

    private static AlertDialog waitForAlert() throws Exception {
        ShadowAlertDialog.reset();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.dismiss();
        return dialog;
    }
}
