package com.path.base.nux2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.base.UserSession;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** A4: sign up with e-mail and password, then name and birthday; the account is made at the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Nux2SignupTest {
    private ApiServer api;

    @Before
    public void startApiStandIn() throws Exception {
        api = StandIn.start();
    }

    @After
    public void stopApiStandIn() {
        api.stop();
    }

    @Test
    public void signupCreatesTheAccountAndLogsIn() throws Exception {
        Nux2Activity nux = open();
        EditText email = nux.findViewById(R.id.nux_signup_email);
        EditText password = nux.findViewById(R.id.nux_signup_password);
        email.setText("new@example.com");
        password.setText("abc");
        Views.tap(nux.findViewById(R.id.skip_verify_btn));
        Views.tap(nux.findViewById(R.id.next_btn));
        assertEquals(nux.getString(R.string.nux_invalid_password), String.valueOf(password.getError()));

        password.setText("secret1");
        Views.tap(nux.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> current(nux) instanceof Nux2FullnameFragment);
        nameTheAccount(nux);

        Views.tap(nux.findViewById(R.id.done_btn));
        ShadowLooper.idleMainLooper();
        assertTrue(nux.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nux).getResultCode());
        assertEquals("Ann", UserSession.getInstance().getFirstName());
        // the stored session opens the home screen from the launcher
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    static Nux2Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nux2Activity.class)
                .putExtra("classExtra", Nux2SignupFragment.class).putExtra("stateExtra", 8);
        Nux2Activity nux = Robolectric.buildActivity(Nux2Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return nux;
    }

    /** The name and birthday step, whose next makes the account; then the find-friends step. */
    static void nameTheAccount(Nux2Activity nux) throws Exception {
        ((EditText) nux.findViewById(R.id.nux_signup_fullname)).setText("Ann Lee");
        Views.tap(nux.findViewById(R.id.nux_signup_birthday_picker));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Views.tap(nux.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> current(nux) instanceof Nux2FindFriendFragment);
    }

    static Fragment current(Nux2Activity nux) {
        return nux.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
