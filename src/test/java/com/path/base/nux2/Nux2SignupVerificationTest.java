package com.path.base.nux2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A phone typed at sign-up is texted a code (the stand-in's); the code typed on the confirm screen is taken, and
 * the account made holds the number. (A class of its own: the sign-up logs a new user in.)
 */
@RunWith(RobolectricTestRunner.class)
public class Nux2SignupVerificationTest {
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
    public void textedCodeVerifiesThePhoneAtSignup() throws Exception {
        Nux2Activity nux = signUpToTheConfirmScreen("cy@example.com", "secret3", "4155550123");
        ((EditText) nux.findViewById(R.id.nux_verification_code)).setText(api.getSmsCode("+14155550123"));
        Views.tap(nux.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the logo turns a while before the next step
            return Nux2SignupTest.current(nux) instanceof Nux2FullnameFragment;
        });
        Nux2SignupTest.nameTheAccount(nux);
        assertEquals("+14155550123", api.getPhone(UserSession.getInstance().getUserId()));
    }

    @Test
    public void emptyCodeLeavesTheConfirmScreenUsable() throws Exception {
        Nux2Activity nux = signUpToTheConfirmScreen("dee@example.com", "secret4", "4155550124");
        Views.tap(nux.findViewById(R.id.next_btn)); // no code typed: asked for, and no spinner left over the screen
        View confirm = Nux2SignupTest.current(nux).getView();
        assertEquals(nux.getString(R.string.nux_invalid_code), String.valueOf(((EditText) confirm.findViewById(R.id.nux_verification_code)).getError()));
        assertFalse(confirm.findViewById(R.id.progress_container).isShown());
    }

    private static Nux2Activity signUpToTheConfirmScreen(String email, String password, String phone) throws Exception {
        PerfAnalyzer.markAppInitialized(); // the country selector's calling code comes from a job
        Nux2Activity nux = Nux2SignupTest.open();
        Nux2SignupFragment signup = (Nux2SignupFragment) Nux2SignupTest.current(nux);
        StandIn.waitFor(() -> signup.countrySelector.getText().length() > 0);
        signup.email.setText(email);
        signup.password.setText(password);
        signup.phone.setText(phone);
        Views.tap(nux.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> Nux2SignupTest.current(nux) instanceof Nux2ConfirmFragment);
        return nux;
    }
}
